/*
 * Shows a list of names from a string array and, on a tap, starts AudioActivity with an index
 * derived from the tapped row, putting an interstitial ad in front when one is ready. An AdMob
 * interstitial is tried first; when it fails to load, a com.facebook.ads interstitial is loaded
 * instead. Whichever ad is shown, its close or dismiss callback opens the audio screen with
 * selectedPos, so selectedPos must be set before the ad is shown. When no ad is ready, the tap
 * opens the screen directly.
 */
package com.velbezo.bhaktiringtones;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class BhajanActivity extends AppCompatActivity {
	ListView list;
	ListAdapter1 adapter;
	String[] resultList;
	Context ctx;
	public static RelativeLayout adview_rel;
	/**
	 * Audio index of the last tapped row. The click handler sets it, and the ad callbacks read it
	 * later, after the tap has already returned.
	 */
	int selectedPos = 0;
	static AdView mAdView;

	private InterstitialAd interstitialAd;
	private com.facebook.ads.InterstitialAd interstitialAdFB;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.god_list);
		ConfigApp.setGAScreenName(this, "BhajanActivity", false);
        // The interstitial is created and its first request is sent here, so an ad may be ready by
        // the first tap.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.AD_UNIT_ID));
        loadInterstitial();
		// GodnameAdListener works through GodNameActivity's statics, so they point at this screen's views too.
		GodNameActivity.adview_rel = adview_rel = findViewById(R.id.lay_rel);
		GodNameActivity.mAdView = mAdView = findViewById(R.id.adview);
		mAdView.setAdListener(new GodnameAdListener(this));
		// The banner is loaded only when Config.adMobEnabled is set. Its listener is attached
		// either way.
		if (Config.adMobEnabled) {
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		}

		Toolbar mToolbar = findViewById(R.id.toolbar);
		mToolbar.setTitleTextColor(Color.WHITE);
		setSupportActionBar(mToolbar) ;
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setTitle("God Names");


		ctx = this;

		list = findViewById(R.id.list);
		resultList = getResources().getStringArray(R.array.god_name_array);
		adapter = new ListAdapter1(this, resultList);

		list.setAdapter(adapter);
		interstitialAd.setAdListener(new AdListener()
        {
            // The audio screen opens only after the user closes the ad, using the selectedPos
            // stored at tap time.
            public void onAdClosed() {
                    openPlayAudio(selectedPos);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // An AdMob load failure switches to loading the other network's interstitial, so a
                // later tap can show that one instead.
                loadInterstitialFB(BhajanActivity.this);
            }
        });
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
                    long id) {
                // Map the list row to the audio index, skipping the separator rows
                selectedPos = pos;
                // Worked examples: rows 0 to 3 keep their number, row 5 becomes 4, row 12 becomes
                // 10, and row 20 becomes 17.
                if(selectedPos>3&&selectedPos<11)
                {
                    selectedPos = selectedPos - 1;
                }
                else if(selectedPos>=11&&selectedPos<19)
                {
                    selectedPos = selectedPos - 2;
                }
                else if(selectedPos>=19)
                {
                    selectedPos = selectedPos - 3;
                }
                if(interstitialAd!=null)
                {
                    // The audio screen is not opened here; onAdClosed opens it. A new request
                    // starts right after show, so another ad can load for the next tap.
                    if(interstitialAd.isLoaded()){
                        interstitialAd.show();
                        loadInterstitial();
                    }
                    else if(interstitialAdFB!=null && interstitialAdFB.isAdLoaded())
                    {
                        // For this ad, onInterstitialDismissed opens the audio screen.
                        interstitialAdFB.show();
                        // Show the ad
                    }
                    else {
                        openPlayAudio(selectedPos);
                    }
                }
                else if(interstitialAdFB!=null && interstitialAdFB.isAdLoaded())
                {
                    interstitialAdFB.show();
                    // Show the ad
                }
                else {
                    openPlayAudio(selectedPos);
                }
			}
		});
	}

	/**
	 * The position must index resultList. The activity is started before the analytics label is
	 * looked up.
	 */
	void openPlayAudio(int position)
	{
		Intent i = new Intent(BhajanActivity.this, AudioActivity.class);
		i.putExtra("Position", position);
		startActivity(i);
		ConfigApp.setGAEvent(this, "GodNameList", "Click", resultList[position]);
	}

	public void loadInterstitial()
	{
		// With an existing ad object, a request is sent only when adMobEnabled is set. With a null
		// object, this call only creates and configures it and sends no request.
		if(interstitialAd!=null)
        {
            if(Config.adMobEnabled){
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
        }
        else {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.AD_UNIT_ID));
        }

    }

    public void loadInterstitialFB(final Context ctx)
    {

        // The listener is attached only when a new object is made. Calls on an existing object
        // just request another load.
        if(interstitialAdFB==null) {
            interstitialAdFB = new com.facebook.ads.InterstitialAd(ctx, ctx.getString(R.string.FB_Interstitial));
            // Set listeners for the Interstitial Ad
            interstitialAdFB.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // The audio screen opens first. Then the shown ad object is destroyed and a
                    // new one is created and loaded, so each object is shown at most once.
                    openPlayAudio(selectedPos);
                    interstitialAdFB.destroy();
                    interstitialAdFB = null;
                    loadInterstitialFB(ctx);
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                    interstitialAdFB.destroy();
                    // A click also swaps the ad object for a fresh one that starts loading at
                    // once.
                    interstitialAdFB = null;
                    loadInterstitialFB(ctx);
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

        if (interstitialAdFB != null) {
            interstitialAdFB.destroy();
            interstitialAdFB = null;
        }

        super.onDestroy();
    }

}
