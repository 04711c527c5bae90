/*
 * Drives the banner area of GodNameActivity through its static mAdView and adview_rel fields as
 * Google Mobile Ads banner callbacks arrive. A loaded or opened ad shows mAdView. A failed one
 * hides it and calls loadFBBannerAd, which adds a Facebook Audience Network banner to adview_rel.
 * If that banner also reports an error, a StartApp banner layout is added after it.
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

public class GodnameAdListener extends AdListener {
    /**
     * Used to inflate the StartApp banner in the fallback path; the Facebook banner is built from
     * loadFBBannerAd's own context argument.
     */
    private Context mContext;

    public GodnameAdListener(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void onAdLoaded() {
        GodNameActivity.mAdView.setVisibility(View.VISIBLE);
        // When adview_rel holds exactly three children, the one at index 2 is hidden; with any
        // other count, no other child is touched.
        if(GodNameActivity.adview_rel.getChildCount() == 3){
            GodNameActivity.adview_rel.getChildAt(2).setVisibility(View.GONE);
        }

    }

    @Override
    public void onAdFailedToLoad(int i) {
        GodNameActivity.mAdView.setVisibility(View.GONE);
        if(GodNameActivity.mAdView.getVisibility() == View.GONE){
            loadFBBannerAd(mContext);
        }
    }

    @Override
    public void onAdOpened() {
        GodNameActivity.mAdView.setVisibility(View.VISIBLE);
        if(GodNameActivity.adview_rel.getChildCount() == 3){
            GodNameActivity.adview_rel.getChildAt(2).setVisibility(View.GONE);
        }
    }

    @Override
    public void onAdLeftApplication() {
    }

    @Override
    public void onAdClosed() {
    }

    public void loadFBBannerAd(final Context context){
        // Instantiate a Facebook AdView object.
        GodNameActivity.adView = new AdView(context, context.getString(R.string.FB_Banner), AdSize.BANNER_HEIGHT_50);
        final AdView adContainer = GodNameActivity.adView;
        // Add the ad view to the activity layout
        GodNameActivity.adview_rel.addView(adContainer);

        // On failure, fall back to the StartApp banner
        adContainer.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                // Ad error callback
                adContainer.setVisibility(View.GONE);
                // Inflated with no parent, so adview_rel applies its own layout rules when the
                // view is added on the next line.
                View startappBanner = LayoutInflater.from(mContext).inflate(R.layout.startapp_banner, null, false);
                GodNameActivity.adview_rel.addView(startappBanner);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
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
        // Request an ad
        adContainer.loadAd();
    }
}
