/*
 * Lists aartis, mantras or chalisas read from a JSON asset chosen by the type extra, and opens
 * AartiActivity for the tapped entry. Config.admobShowCount gates interstitials: on even counts a
 * loaded AdMob ad, or else a loaded Facebook ad, is shown and the entry opens only when that ad
 * closes. Odd counts or -1 open the entry directly. Each opened entry raises the count unless it
 * is -1, and a click on an ad sets it to -1. The two interstitials refill each other after use or
 * failure, and a handler repaints the background every second until back or destroy removes the
 * task.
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

public class AartiGodNameActivity extends AppCompatActivity {
    ListView list;
    ListAdapter adapter;
    RelativeLayout background;
    Context ctx;
    JSONArray dataArray;
    private Handler handler = new Handler();
    /**
     * The tapped row, kept so the ad close callbacks can open it after the ad.
     */
    int selectedPos = 0;
    SharedPreferences prefs;
    private InterstitialAd interstitialAd;
    private com.facebook.ads.InterstitialAd interstitialAdFB;
    /**
     * Static so AartiGodNameAdListener can reach the banner container and views.
     */
    public static RelativeLayout adview_rel;
    public static AdView adView;
    static com.google.android.gms.ads.AdView mAdView;
    String type;

    @Override
    public void onBackPressed() {
        try {
            // Stops the pending colour task so it doesn't keep rescheduling after the screen
            // leaves.
            handler.removeCallbacks(changeBackgroundTask);
        } catch (Exception e) {

        }
        super.onBackPressed();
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.god_list);
        ConfigApp.setGAScreenName(AartiGodNameActivity.this, "AartiGodNameActivity", false);

        type="Aarti";
        // The default "Aarti" matches none of the upper-case values checked below or in
        // AartiActivity, so it uses the aarti file here and the aarties folder there.
        if (getIntent()!=null && getIntent().getExtras()!=null && getIntent().getExtras().containsKey("type")){
            type=getIntent().getExtras().getString("type");
        }

        prefs = getSharedPreferences("AdsSetting", MODE_PRIVATE);
        Config.isShow=prefs.getBoolean("Adshow",false);
        // Created here so loadInterstitial skips its create branch and sends a request straight
        // away; a count of -1 skips even that.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.AD_UNIT_ID));
        if (Config.admobShowCount!=-1) {
            loadInterstitial();
        }

        adview_rel = this.findViewById(R.id.lay_rel);
        mAdView = findViewById(R.id.adview);
        mAdView.setAdListener(new AartiGodNameAdListener(AartiGodNameActivity.this));
        if (Config.adMobEnabled) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        String fileName;
        if (type.equals("MANTRA")) {
            getSupportActionBar().setTitle("Mantras");
            fileName = getString(R.string.mantra_file);
        }else if (type.equals("CHALISA")) {
            getSupportActionBar().setTitle("Chalisa");
            fileName = getString(R.string.chalisa_file);
        } else {
            fileName = getString(R.string.aarti_file);
            getSupportActionBar().setTitle("Aarties");
        }

        // On a read or parse error dataArray stays null and is still passed to the adapter.
        try {
            String jsonString = new ReadJson().loadJSONFromAsset(fileName, this);
            JSONObject jsonObj = new JSONObject(jsonString);
            dataArray = jsonObj.getJSONArray("data");
        } catch (Exception e) {
        }
        ctx = this;
        list = findViewById(R.id.list);
        background = findViewById(R.id.container2);
        adapter = new ListAdapter(this, dataArray);
        list.setAdapter(adapter);
        // Closing the AdMob ad opens the tapped entry and then preloads a Facebook ad for the next
        // even count.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                openAartiActivity(selectedPos);
                loadInterstitialFB(AartiGodNameActivity.this);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                loadInterstitialFB(AartiGodNameActivity.this);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                // Config.admobShowCount is static, so -1 makes every later tap open directly and
                // stops the count from rising.
                Config.admobShowCount = -1;
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPos = position;
                // For example, at count 0 an ad is shown if one is loaded, and the entry opened on
                // close raises the count to 1, so the next tap opens directly and the count
                // becomes 2. The separate -1 test is needed because -1 % 2 is -1 in Java.
                if (Config.admobShowCount%2==1||Config.admobShowCount==-1){
                    openAartiActivity(selectedPos);
                }else{
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
                        interstitialAdFB.show();
                    }else {
                        // With no ad loaded on either network, the entry opens at once.
                        openAartiActivity(selectedPos);
                    }
                }
            }
        });
        updateBackgroundProgress();
    }
    /**
     * Rows whose type is "ad" open nothing and leave the count unchanged; any JSON error,
     * including a null dataArray, is swallowed.
     */
    void openAartiActivity(int position){
        try {
            JSONObject jsonObj = dataArray.getJSONObject(position);
            if (!jsonObj.getString("type").equals("ad")) {
                Intent intent = new Intent(AartiGodNameActivity.this, AartiActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("Pos", position);
                // nameHindi becomes god_name, which AartiActivity capitalises for its title.
                intent.putExtra("god_name", jsonObj.getString("nameHindi"));
                intent.putExtra("id", jsonObj.getString("id"));
                startActivity(intent);
                    ConfigApp.setGAEvent(AartiGodNameActivity.this, "Aarti", "Click",jsonObj.getString("nameHindi"));
                    if (Config.admobShowCount!=-1){
                        Config.admobShowCount=Config.admobShowCount+1;
                    }
            }
        } catch (Exception e) {
        }
    }
    private final Runnable changeBackgroundTask = new Runnable() {
        @Override
        public void run() {
            updateBackgroundProgress();
        }
    };

    /**
     * Paints a random colour on the UI thread and reposts changeBackgroundTask, which calls back
     * here, forming a one-second loop; nextInt(255) gives each channel a value from 0 to 254.
     */
    private void updateBackgroundProgress() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Random rnd = new Random();
                int red = rnd.nextInt(255);
                int green = rnd.nextInt(255);
                int blue = rnd.nextInt(255);
                background.setBackgroundColor(Color.rgb(red, green, blue));

            }
        });

        handler.postDelayed(changeBackgroundTask, 1000);
    }

    /**
     * A missing ad object is only created, with no request sent; an existing one gets a new AdMob
     * request when AdMob is enabled.
     */
    public void loadInterstitial() {
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.AD_UNIT_ID));
        } else {
            if (Config.adMobEnabled) {
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
        }
    }
    public void loadInterstitialFB(Context context) {
        if (interstitialAdFB == null) {
            interstitialAdFB = new com.facebook.ads.InterstitialAd(context, context.getString(R.string.FB_Interstitial));
            interstitialAdFB.setAdListener(new InterstitialAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Reacts only to errors from the current ad object, by falling back to a new
                    // AdMob request.
                    if (ad == interstitialAdFB) {
                        loadInterstitial();
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Opens the tapped entry, discards the used ad so the next loadInterstitialFB
                    // builds a fresh one, then refills AdMob.
                    openAartiActivity(selectedPos);
                    interstitialAdFB.destroy();
                    interstitialAdFB = null;
                    loadInterstitial();
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // An ad click switches off later interstitials just as the AdMob click handler
                    // does.
                    Config.admobShowCount = -1;
                    interstitialAdFB.destroy();
                    interstitialAdFB = null;
                    loadInterstitial();
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Log.d("onLoggingImpression", "onLoggingImpression");
                }
            });
        }
        interstitialAdFB.loadAd();
    }

    @Override
    public void onDestroy() {
        // A screen left without the back press stops the colour runnable too.
        handler.removeCallbacks(changeBackgroundTask);
        if (interstitialAdFB != null) {
            interstitialAdFB.destroy();
            interstitialAdFB = null;
        }
        // adView is static and holds the Facebook banner most recently built by
        // AartiGodNameAdListener.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
