package com.velbezo.bhaktiringtones;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdListener;

/**
 * Banner fallback chain: AdMob first, then a Facebook banner, then the StartApp banner layout. It
 * works through AudioActivity's static views.
 */
public class BannerAdListener extends AdListener {
    private Context mContext;
    public BannerAdListener(Context context){
        this.mContext = context;
    }

    @Override
    public void onAdLoaded() {
        // Code to be executed when an ad finishes loading.
        AudioActivity.mAdView.setVisibility(View.VISIBLE);
        // Exactly three children means one fallback view has been added at index 2. It is hidden
        // once the AdMob banner shows.
        if (AudioActivity.adview_rel.getChildCount()==3){
            AudioActivity.adview_rel.getChildAt(2).setVisibility(View.GONE);
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // Code to be executed when an ad request fails.
        AudioActivity.mAdView.setVisibility(View.GONE);
        if (AudioActivity.mAdView.getVisibility() == View.GONE) {
            loadFBBannerAd(mContext);
        }
    }

    @Override
    public void onAdOpened() {
        // Code to be executed when an ad opens an overlay that
        // covers the screen.
        AudioActivity.mAdView.setVisibility(View.VISIBLE);
        if (AudioActivity.adview_rel.getChildCount()==3){
            AudioActivity.adview_rel.getChildAt(2).setVisibility(View.GONE);
        }
    }

    @Override
    public void onAdLeftApplication() {
        // Code to be executed when the user has left the app.
    }

    @Override
    public void onAdClosed() {
        // Code to be executed when the user is about to return
        // to the app after tapping on an ad.
    }

    public void loadFBBannerAd(final Context context) {
        final AdView adView = new AdView(context, context.getString(R.string.FB_Banner), AdSize.BANNER_HEIGHT_50);
        AudioActivity.adView = adView;
        // Each AdMob failure adds another Facebook banner to adview_rel and replaces
        // AudioActivity.adView.
        AudioActivity.adview_rel.addView(adView);
        adView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // On a Facebook failure, its view is hidden and the StartApp banner layout is
                // appended to the same container.
                adView.setVisibility(View.GONE);
                LayoutInflater layoutInflater = LayoutInflater.from(BannerAdListener.this.mContext);
                View startappBanner = layoutInflater.inflate(R.layout.startapp_banner, null, false);

                AudioActivity.adview_rel.addView(startappBanner);

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        adView.loadAd();
    }
}
