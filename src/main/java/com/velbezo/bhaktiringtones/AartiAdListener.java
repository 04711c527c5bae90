/*
 * AdMob banner listener for AartiActivity that acts on the activity's static banner fields rather
 * than on its own context. A loaded or opened banner is made visible, and when the container holds
 * exactly three children the third is hidden. A failed load hides the AdMob view and appends a
 * Facebook banner to the container; if that banner errors, it appends the startapp_banner layout,
 * so each failure adds a child.
 */
package com.velbezo.bhaktiringtones;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdListener;

public class AartiAdListener extends AdListener {
    private Context mContext;

    public AartiAdListener(Context context) {
        mContext = context;
    }

    @Override
    public void onAdLoaded() {
        AartiActivity.mAdView.setVisibility(View.VISIBLE);
        // Only a count of exactly three hides anything; other counts leave every child as it is.
        if (AartiActivity.adview_rel.getChildCount() == 3)
            AartiActivity.adview_rel.getChildAt(2).setVisibility(View.GONE);
    }

    @Override
    public void onAdFailedToLoad(int i) {
        AartiActivity.mAdView.setVisibility(View.GONE);
        // The visibility was just set to GONE, so this test always passes and every failure loads
        // the Facebook banner.
        if (AartiActivity.mAdView.getVisibility() == View.GONE) {
            loadFBBannerAd(mContext);
        }
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdOpened() {
        AartiActivity.mAdView.setVisibility(View.VISIBLE);
        if (AartiActivity.adview_rel.getChildCount() == 3)
            AartiActivity.adview_rel.getChildAt(2).setVisibility(View.GONE);
    }

    @Override
    public void onAdLeftApplication() {
    }

    public void loadFBBannerAd(Context context) {
        // Stored in the static field so AartiActivity.onDestroy can destroy it; the final local
        // copy is what the callbacks capture.
        AartiActivity.adView = new AdView(context, context.getString(R.string.FB_Banner), AdSize.BANNER_HEIGHT_50);
        final AdView adView = AartiActivity.adView;
        AartiActivity.adview_rel.addView(adView);
        adView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                adView.setVisibility(View.GONE);
                // Inflated without a parent and then appended, so it comes after the Facebook
                // banner in the container.
                View startappBanner = LayoutInflater.from(mContext).inflate(R.layout.startapp_banner, null, false);
                AartiActivity.adview_rel.addView(startappBanner);
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        adView.loadAd();
    }
}
