/*
 * Feeds a ListView from a JSONArray whose entries are either name rows or ad slots, telling them
 * apart by each object's "type" field. getView inflates one of two row layouts per view type,
 * caches the row's child views in a ViewHolder stored as the view tag, and fills the "name" text
 * only for non-ad rows. For an ad row, a native banner request starts once, when the row view is
 * first created. Its load callback hides the row's name view and builds the ad inside the row's
 * NativeAdLayout through inflateAd.
 */
package com.velbezo.bhaktiringtones;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class GodNameListAdapter extends BaseAdapter {

    /**
     * Source of the LAYOUT_INFLATER_SERVICE that getView looks up for each newly built row.
     */
    private Activity activity;
    private final JSONArray entries;
    private LayoutInflater inflater = null;

    public GodNameListAdapter(Activity activity, JSONArray entries) {
        this.activity = activity;
        this.entries = entries;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemViewType(int position) {
        try {
            // A non-object entry, a missing "type" key or an out-of-range position throws and
            // falls through to 0, so only an explicit "type": "ad" gives 1; e.g. {"type":"ad"}
            // gives 1 and {"name":"x"} gives 0.
            if(entries.getJSONObject(position).getString("type").equals("ad")) {
                return 1;
            }
        } catch (Exception e) {
        }
        return 0; // not an ad
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two values getItemViewType returns, so the ListView keeps a separate recycle
        // pool per type and never passes an ad row's view back for a name row, or the reverse.
        return 2; // ad or not ad
    }

    @Override
    public int getCount() {
        return this.entries.length();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the JSON entry, so callers read the entries
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Cached in each row's tag so that recycled rows skip findViewById; nativeAdLayout is set only
     * for ad rows.
     */
    class ViewHolder {
        NativeAdLayout nativeAdLayout;
        TextView name;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder v;

        // Views are built only when the ListView has none to recycle; because recycling is per
        // view type, a reused convertView already has the layout and holder for this position's
        // type.
        if(convertView == null) {
            int viewType = getItemViewType(position);
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = new ViewHolder();
            if(viewType == 0) {
                convertView = inflater.inflate(R.layout.god_row, parent, false);
                v.name = convertView.findViewById(R.id.name);
            } else {
                convertView = inflater.inflate(R.layout.list_ad_banner, parent, false);
                v.nativeAdLayout = convertView.findViewById(R.id.native_banner_ad_container);
                v.name = convertView.findViewById(R.id.name);
                // The ad is requested only here, so a recycled ad row keeps whatever ad it first
                // loaded and makes no new request for later positions.
                if (Config.adMobEnabled) {
                    loadFbAd(v, activity.getApplicationContext());
                }
            }
            convertView.setTag(v);
        } else {
            v = (ViewHolder) convertView.getTag();
        }

        // Ad rows get no text here. A parse failure is swallowed and leaves a recycled row showing
        // its previous text.
        if(getItemViewType(position) == 0) {
            try {
                v.name.setText(entries.getJSONObject(position).getString("name"));
            } catch (Exception e){
            }
        }

        return convertView;
    }

    /**
     * Creates a new NativeBannerAd with the FB_Native_Banner placement string and starts an
     * asynchronous load. The listener captures the holder, so the result is applied to that row's
     * views whenever it arrives.
     */
    private void loadFbAd(final ViewHolder v, final Context context) {
        final NativeBannerAd nativeBannerAd = new NativeBannerAd(context, context.getString(R.string.FB_Native_Banner));
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }
            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
            }
            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                // The name view is hidden before the ad container is shown, so the row displays
                // only the ad.
                v.name.setVisibility(View.GONE);
                v.nativeAdLayout.setVisibility(View.VISIBLE);
                inflateAd(nativeBannerAd, context, v.nativeAdLayout);
            }
            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }
            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        });
        // Request an ad
        nativeBannerAd.loadAd();
    }

    /**
     * Builds the banner's view tree under the given container and registers it with the SDK.
     * unregisterView runs first so the ad is detached from any earlier view before
     * registerViewForInteraction binds it again at the end.
     */
    private void inflateAd(NativeBannerAd nativeBannerAd, Context context, NativeAdLayout nativeAdLayout) {
        // Unregister last ad
        nativeBannerAd.unregisterView();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflate the Ad view and add it into the ad container.
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_layout, nativeAdLayout, false);
        // Appended to the container on every call, alongside anything the container already holds.
        nativeAdLayout.addView(adView);
        // Add the AdChoices icon.
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        // The AdChoices view is created against the outer NativeAdLayout and placed at index 0
        // after the container is cleared, so repeated calls leave a single icon.
        AdOptionsView adOptionsView = new AdOptionsView(context, nativeBannerAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdSponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the row layout does not shift
        // when an ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        nativeAdSponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // The title and the call-to-action button are the clickable areas.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // The icon view serves as the ad's media view, and only the title and the button in the
        // list respond to clicks.
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }

}
