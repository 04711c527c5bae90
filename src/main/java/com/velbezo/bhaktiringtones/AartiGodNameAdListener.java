/*
 * AdMob banner listener for AartiGodNameActivity, acting through that activity's static banner
 * fields. On load the AdMob view is shown, and if the container has exactly two children the
 * second is hidden; on open the same is done for a third child at exactly three. A failed load
 * hides the AdMob view and appends a Facebook banner, and that banner's own error appends the
 * startapp_banner layout. Each failure therefore adds a child to the container that the success
 * checks count.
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

public class AartiGodNameAdListener extends AdListener {
    private Context mContext;

    public AartiGodNameAdListener(Context context) {
        mContext = context;
    }

    @Override
    public void onAdLoaded() {
        AartiGodNameActivity.mAdView.setVisibility(View.VISIBLE);
        if (AartiGodNameActivity.adview_rel.getChildCount() == 2)
            AartiGodNameActivity.adview_rel.getChildAt(1).setVisibility(View.GONE);
    }

    @Override
    public void onAdFailedToLoad(int i) {
        AartiGodNameActivity.mAdView.setVisibility(View.GONE);
        // The visibility was just set to GONE, so this test always passes and every failure loads
        // the Facebook banner.
        if (AartiGodNameActivity.mAdView.getVisibility() == View.GONE) {
            loadFBBannerAd(mContext);
        }
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdOpened() {
        AartiGodNameActivity.mAdView.setVisibility(View.VISIBLE);
        if (AartiGodNameActivity.adview_rel.getChildCount() == 3)
            AartiGodNameActivity.adview_rel.getChildAt(2).setVisibility(View.GONE);
    }

    @Override
    public void onAdLeftApplication() {
    }

    public void loadFBBannerAd(Context context) {
        // Stored in the static field so AartiGodNameActivity.onDestroy can destroy it, while the
        // callbacks use the final local copy.
        AartiGodNameActivity.adView = new AdView(context, context.getString(R.string.FB_Banner), AdSize.BANNER_HEIGHT_50);
        final AdView adView = AartiGodNameActivity.adView;
        AartiGodNameActivity.adview_rel.addView(adView);
        adView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                adView.setVisibility(View.GONE);
                // Inflated without a parent and appended after the Facebook banner.
                View startappBanner = LayoutInflater.from(mContext).inflate(R.layout.startapp_banner, null, false);
                AartiGodNameActivity.adview_rel.addView(startappBanner);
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
