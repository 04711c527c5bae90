/*
 * Shows one aarti, mantra or chalisa from a bundled HTML asset in a WebView, and lets the user
 * share it as plain text. onCreate reads the god name, item id and type, either from a JSON string
 * in the notiData extra or from separate extras. It falls back to defaults and picks the asset
 * folder from the type, so folderName and aartiId feed both the WebView URL and getShareText. When
 * the screen is opened from a notification, an AdMob interstitial is preloaded with a Facebook one
 * as fallback, and onBackPressed shows whichever is loaded before leaving. The ad close callbacks
 * clear notificationClickOpen and call onBackPressed again, so the second pass finishes the
 * screen.
 */
package com.velbezo.bhaktiringtones;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

import org.json.JSONObject;

public class AartiActivity extends AppCompatActivity {
    boolean isBackPress=false;
    String god_name, aartiId;
    String folderName;
    String shareText;
    WebView webView;
    /**
     * True while the screen was opened from a notification and its exit ad has not yet been
     * closed; onBackPressed checks it to decide whether to try an interstitial first.
     */
    boolean notificationClickOpen;
    private InterstitialAd interstitialAd;
    private com.facebook.ads.InterstitialAd interstitialAdFB;
    /**
     * Static so AartiAdListener can reach the banner container and views; each onCreate overwrites
     * them with the newest instance's views.
     */
    public static RelativeLayout adview_rel;
    public static AdView adView;
    static com.google.android.gms.ads.AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aarti);
        // Keeps the display awake while reading; onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ConfigApp.setGAScreenName(AartiActivity.this, "AartiActivity", false);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        adview_rel = this.findViewById(R.id.lay_rel);
        mAdView = findViewById(R.id.adview);
        mAdView.setAdListener(new AartiAdListener(AartiActivity.this));

        // With AdMob switched off no banner request is made, so this screen's listener gets no
        // load result from it.
        if (Config.adMobEnabled) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }

        final Intent intent = getIntent();
        if (intent != null) {
            notificationClickOpen = intent.getBooleanExtra("notificationClickOpen",false);
            if (notificationClickOpen){
                // The interstitial is created and requested only on this path, so interstitialAd
                // stays null otherwise; onBackPressed touches it only when notificationClickOpen
                // is true.
                loadInterstitial();
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // Clearing the flag first makes the nested onBackPressed take the plain
                        // finish branch instead of trying to show an ad again.
                        notificationClickOpen = false;
                        onBackPressed();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        // An AdMob failure starts a Facebook interstitial request, which
                        // onBackPressed tries when AdMob has nothing loaded.
                        loadInterstitialFB(AartiActivity.this);
                    }
                });
            }
            String type = "";
            Bundle extras = intent.getExtras();
            // A notification payload carries all three values in one JSON string; a parse error
            // keeps whatever was read before it, and the null checks below fill the rest.
            if (extras.containsKey("notiData")) {
                try {
                    JSONObject jsonObj = new JSONObject(extras.getString("notiData"));
                    god_name = jsonObj.getString("god_name");
                    aartiId = jsonObj.getString("id");
                    type = jsonObj.getString("type");
                } catch (Exception e) {
                }
            } else {
                god_name = intent.getStringExtra("god_name");
                aartiId = intent.getStringExtra("id");
                type = intent.getStringExtra("type");
            }
            // Defaults point at aartiId shiv_1, which with the default folder loads
            // aarties/shiv_1.html.
            if (god_name == null) {
                god_name = "Shiv";
            }
            if (aartiId == null) {
                aartiId = "shiv_1";
            }
            if (type == null) {
                type = "";
            }

            // Uppercases only the first character, so "shiv" becomes "Shiv"; this needs a
            // non-empty god_name.
            String capitalizedName = god_name.substring(0, 1).toUpperCase() + god_name.substring(1);
            getSupportActionBar().setTitle(capitalizedName);
            // Any type other than the three known values, including the empty default and
            // mixed-case forms, reads from the aarties folder.
            folderName = "aarties";
            if (type.equals("MANTRA")) {
                folderName = "mantras";
            } else if (type.equals("AARTI")) {
                folderName = "aarties";
            } else if (type.equals("CHALISA")) {
                folderName = "chalisa";
            }
            ConfigApp.setGAEvent(AartiActivity.this, type, "Read", god_name);
        }
        webView = findViewById(R.id.webView);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        // getShareText opens the same folder and file name, so the shared text comes from the page
        // shown here.
        webView.loadUrl("file:///android_asset/" + folderName + "/" + aartiId + ".html");
    }

    /**
     * Reads the asset in 1024-char chunks as UTF-8, then strips the markup through Html.fromHtml;
     * any read or decode error returns the empty string, so callers always get non-null text.
     */
    public String getShareText() {
        AssetManager am = getAssets();
        String htmlData = "";
        InputStream is = null;
        try {
            is = am.open(folderName + "/" + aartiId + ".html", AssetManager.ACCESS_BUFFER);
            Writer writer = new StringWriter();
            char[] buffer = new char[1024];
            Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
            return Html.fromHtml(writer.toString()).toString();
        } catch (Exception e) {
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
            }
        }
        return htmlData;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.msg_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_whatsapp) {
            shareText = getShareText();
            // Caps the excerpt at 1500 characters, so a 4000-char text keeps its first 1500 and a
            // 200-char one is sent whole; both get "..." and the store link built from the package
            // name.
            int size=shareText.length();
            if(size>1500)
                size=1500;
            String text = shareText.substring(0, size) + "... \n\n https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName() + " \n";
            Intent waIntent = new Intent();
            waIntent.setAction(Intent.ACTION_SEND);
            waIntent.putExtra(Intent.EXTRA_TEXT, text);
            waIntent.setType("text/plain");
            // without it take us to the Whatsapp plus chooser window
            waIntent.setPackage("com.whatsapp");
            try {
                startActivity(waIntent);
                    ConfigApp.setGAEvent(AartiActivity.this, "SendMsg", god_name, "");
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(AartiActivity.this, "Whatsapp have not been installed.", Toast.LENGTH_LONG).show();
            }
            return true;
        } else if (id == R.id.action_share) {
            shareText = getShareText();
            // The general share sends the full text with no length cap, through the system
            // chooser.
            String text = shareText + "... \n\n https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName() + " \n";
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, text);
            startActivity(Intent.createChooser(share, "Choose one"));
                    ConfigApp.setGAEvent(AartiActivity.this, "Share", god_name, "");
            return true;
        } else if (id == android.R.id.home) {
            // The toolbar up arrow goes through the same exit-ad logic as the hardware back key.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (notificationClickOpen){
            isBackPress=true;
            // If the AdMob ad, or else the Facebook one, is loaded, it is shown and finishing waits
            // for its close. Otherwise the screen finishes now.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
                interstitialAdFB.show();
            }else
            super.onBackPressed();
        }else{
            super.onBackPressed();
        }
    }
    /**
     * Creates and requests the AdMob interstitial only once; later calls do nothing, even after a
     * failed request.
     */
    public void loadInterstitial() {
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.AD_UNIT_ID));
            if (Config.adMobEnabled) {
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
        }
    }

    /**
     * Builds the Facebook interstitial and its listener on the first call, then requests an ad on
     * every call. Dismissal finishes the screen the same way as the AdMob close path, and a click
     * also discards the ad object.
     */
    public void loadInterstitialFB(Context context) {
        if (interstitialAdFB == null) {
            interstitialAdFB = new com.facebook.ads.InterstitialAd(context, context.getString(R.string.FB_Interstitial));
            interstitialAdFB.setAdListener(new InterstitialAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    notificationClickOpen = false;
                    onBackPressed();
                    // Destroying happens after onBackPressed, which by then takes the finish
                    // branch and no longer reads this ad.
                    interstitialAdFB.destroy();
                    interstitialAdFB = null;
                }

                @Override
                public void onAdClicked(Ad ad) {
                    interstitialAdFB.destroy();
                    interstitialAdFB = null;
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
    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (interstitialAdFB != null) {
            interstitialAdFB.destroy();
            interstitialAdFB = null;
        }
        // adView is static and holds the Facebook banner most recently built by AartiAdListener.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
