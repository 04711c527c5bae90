/*
 * Shows the splash layout for about two seconds, then starts MainActivity and finishes. It also
 * resets Config.admobShowCount to 0 on each launch. A background thread waits in 100 ms sleeps
 * while _active stays true. Its finally block starts MainActivity even if the wait is interrupted.
 * Back presses are ignored while the splash is showing.
 */
package com.velbezo.bhaktiringtones;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {
    protected boolean _active = true;
    protected int _splashTime = 2000; // time to display the splash screen in ms

    @Override
    public void onBackPressed() {//disable back button of your device irrespective of any activity
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        ConfigApp.setGAScreenName(this, "SplashActivity", true);

        Config.admobShowCount = 0;

        // thread for displaying the SplashScreen
        Thread splashThread = new Thread() {
            @Override
            public void run() {
                try {
                    int waited = 0;
                    // With the defaults, this sleeps 20 times at 100 ms each before leaving the
                    // loop. Clearing _active ends the wait early, because time is only counted
                    // while it is true.
                    while (_active && (waited < _splashTime)) {
                        sleep(100);
                        if (_active) {
                            waited += 100;
                        }
                    }
                } catch (InterruptedException e) {
                    // do nothing
                } finally {
                    Intent i = new Intent(getApplicationContext(),
                            MainActivity.class);

                    // NEW_TASK is needed because the activity is started with the application
                    // context rather than an activity context.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                }
            }

        };
        splashThread.start();
    }
}
