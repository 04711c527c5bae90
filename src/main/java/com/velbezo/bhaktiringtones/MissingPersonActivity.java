package com.velbezo.bhaktiringtones;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * Opened from SettingActivity's list. Shows the text of its layout; the close icon goes back.
 */
public class MissingPersonActivity extends Activity {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.missing_person);
        ConfigApp.setGAScreenName(this, "MissingPersonActivity", false);

        ImageView imageView_close = findViewById(R.id.imageView_close);
        imageView_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MissingPersonActivity.this.onBackPressed();
            }
        });
    }
}
