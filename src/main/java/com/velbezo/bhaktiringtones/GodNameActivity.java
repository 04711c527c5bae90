/*
 * Ringtone list screen. Items come from the "data" array of a JSON asset and are shown by
 * GodNameListAdapter. A tap on an entry whose type is not "ad" opens AudioActivity with that
 * entry's index and id. Interstitials alternate with direct opens through the shared
 * Config.admobShowCount: openPlayAudio increments it, and an ad click pins it at -1. AdMob loads
 * first; its close or failure starts a com.facebook.ads load, and that ad's dismiss, error or
 * click leads back to AdMob. A Handler loop recolors the background every second until back is
 * pressed or the activity is destroyed.
 */
package com.velbezo.bhaktiringtones;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class GodNameActivity extends AppCompatActivity {
    ListView list;
    GodNameListAdapter adapter;
    Context ctx;
    /**
     * Static, and pointed at the current screen's views by both this activity and BhajanActivity.
     */
    public static RelativeLayout adview_rel;
    int selectedPos = 0;
    static com.google.android.gms.ads.AdView mAdView;
    SharedPreferences prefs;
    public static AdView adView;
    RelativeLayout background;
    /**
     * If the asset cannot be read or parsed, this stays null. Every tap then ends in the caught
     * exception and does nothing.
     */
    JSONArray dataArray;

    private InterstitialAd interstitialAd;
    private com.facebook.ads.InterstitialAd interstitialAdFB;


    @Override
    public void onBackPressed() {
        // Stops the background loop before leaving the screen.
        try
        {
            handler.removeCallbacks(changeBackgroundTask);
        }catch (Exception ex)
        {
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.god_list);
        ConfigApp.setGAScreenName(this, "GodnameActivity", false);


        prefs = getSharedPreferences("AdsSetting", MODE_PRIVATE);
        // Config.isShow is reloaded from the "Adshow" preference each time this screen is created.
        Config.isShow = prefs.getBoolean("Adshow", false);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.AD_UNIT_ID));
        // No AdMob request is sent once the counter is -1, that is, after an ad was clicked. A
        // later call from the ad callbacks can still send one.
        if(Config.admobShowCount!=-1) {
            loadInterstitial();
        }
        adview_rel = findViewById(R.id.lay_rel);
        mAdView = findViewById(R.id.adview);
        mAdView.setAdListener(new GodnameAdListener(this));

        if(Config.adMobEnabled)
        {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        Toolbar mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(mToolbar) ;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Ring Tones");

        try {
            String jsonData = new ReadJson().loadJSONFromAsset(getString(R.string.ringtone_file), this);
            JSONObject mainObject = new JSONObject(jsonData);
            dataArray = mainObject.getJSONArray("data");
        }catch (Exception ex)
        {

        }
        ctx = this;
        list = findViewById(R.id.list);
        background = findViewById(R.id.container2);

        adapter = new GodNameListAdapter(this, dataArray);

        list.setAdapter(adapter);
        interstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                // Config is static, so a click pins the counter at -1 for the whole process. After
                // that, every tap opens the audio screen directly.
                Config.admobShowCount = -1;
            }

            public void onAdClosed() {
                // Audio opens with the stored selectedPos, then loading moves to the other
                // network. The next AdMob request comes only from that network's callbacks.
                openPlayAudio(selectedPos);
                loadInterstitialFB(GodNameActivity.this);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                loadInterstitialFB(GodNameActivity.this);
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                                    long id) {
                try {

                    selectedPos = pos;
                    // getJSONObject throws for an index outside the array, and the catch below
                    // absorbs it. Rows of type "ad" ignore taps.
                    JSONObject jObj = dataArray.getJSONObject(selectedPos);
                    String type = jObj.getString("type");
                    if(type.equals("ad"))
                    {
                        return;
                    }

                    // Interstitials are shown on every other click, and never again once one was clicked
                    if (Config.admobShowCount % 2 == 1 || Config.admobShowCount == -1) {
                        // Trace: the counter is 0 on the first tap, so an ad is shown.
                        // openPlayAudio then makes it 1, so the second tap opens directly and
                        // makes it 2, and the third tap shows an ad again. A tap with no ad ready
                        // also advances the counter, because the screen still opens.
                        openPlayAudio(selectedPos);
                    } else {
                        if (interstitialAd != null && interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        } else if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
                            interstitialAdFB.show();
                            // Show the ad
                        } else {
                            openPlayAudio(selectedPos);
                        }
                    }
                } catch (Exception ex) {

                }
            }
        });

        updateBackgroundProgress();
    }

    /**
     * If the JSON lookup throws, no screen starts and the counter is unchanged. The counter is
     * increased only after the activity start and the analytics event.
     */
    void openPlayAudio(int position) {
        try {
            Intent i = new Intent(GodNameActivity.this, AudioActivity.class);
            i.putExtra("Position", position);
            // The ringtone id and analytics label come from selectedPos, not from position. All
            // callers pass selectedPos, so the two agree.
            JSONObject jObj = dataArray.getJSONObject(selectedPos);
            i.putExtra("ringtonId", jObj.getString("id"));
            startActivity(i);
            ConfigApp.setGAEvent(this, "GodNameList", "Click", dataArray.getJSONObject(selectedPos).getString("name"));
            if(Config.admobShowCount!=-1)
            {
                Config.admobShowCount++;
            }
        }
        catch (Exception ex)
        {

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private final Handler handler = new Handler();

    private final Runnable changeBackgroundTask = new Runnable() {
        @Override
        public void run() {
            updateBackgroundProgress();
        }
    };

    // Sets a random background color and schedules the next change in one second
    private void updateBackgroundProgress() {
        runOnUiThread(new Runnable() {
            public void run() {
                Random rnd = new Random();
                // nextInt(255) gives 0 to 254, so each channel falls in that range.
                int R = rnd.nextInt(255);
                int G = rnd.nextInt(255);
                int B = rnd.nextInt(255);
                background.setBackgroundColor(Color.rgb(R, G, B));
            }
        });
        // Each call schedules the next one. The loop stops only when changeBackgroundTask is removed
        // in onBackPressed or onDestroy.
        handler.postDelayed(changeBackgroundTask, 1000);
    }


    public void loadInterstitial() {
        if (interstitialAd != null) {
            if (Config.adMobEnabled) {
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
        } else {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.AD_UNIT_ID));
        }
    }
    /**
     * A listener is attached only to a newly created object, but every call requests a load, even
     * on an existing object.
     */
    public void loadInterstitialFB(final Context ctx)
    {
        if(interstitialAdFB == null)
        {
            interstitialAdFB = new com.facebook.ads.InterstitialAd(ctx, ctx.getString(R.string.FB_Interstitial));
            // Set listeners for the Interstitial Ad
            interstitialAdFB.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Audio opens first. The ad object is then dropped, so the next
                    // loadInterstitialFB call builds a new one, and loading returns to AdMob.
                    openPlayAudio(selectedPos);
                    interstitialAdFB.destroy();
                    interstitialAdFB = null;
                    loadInterstitial();
                }

                @Override
                public void onError(Ad ad, AdError adError) {

                    // Only errors from the current object switch back to AdMob; errors from an
                    // object that was already replaced are ignored.
                    if (ad == interstitialAdFB) {
                        // Interstitial ad failed to load, fall back to AdMob
                        loadInterstitial();
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                    Config.admobShowCount = -1;
                    interstitialAdFB.destroy();
                    interstitialAdFB = null;
                    loadInterstitial();
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                    Log.d("onLoggingImpression", "onLoggingImpression");
                }
            });
        }
        interstitialAdFB.loadAd();
    }


    @Override
    public void onDestroy() {

        // Removes pending posts of changeBackgroundTask so the loop does not run on, or keep this
        // activity referenced, after it is destroyed.
        handler.removeCallbacks(changeBackgroundTask);
        if (interstitialAdFB != null) {
            interstitialAdFB.destroy();
            interstitialAdFB = null;
        }
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }

}
