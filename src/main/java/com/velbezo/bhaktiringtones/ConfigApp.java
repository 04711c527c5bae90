/*
 * Static helpers for analytics, messaging topics and store links. Screen views and events go both
 * to a Google Analytics tracker and to Firebase Analytics. The tracker comes from the application
 * object, which must be an AnalyticsSampleApp or the cast fails. Topic subscription puts the
 * device into topics that match two stored preference flags and the current app version. The two
 * URL builders append a URL-encoded referrer carrying the medium and campaign.
 */
package com.velbezo.bhaktiringtones;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

public class ConfigApp {
	
	/**
	 * When isPlaying is true, the screen view starts a new session; otherwise it is sent as a
	 * plain hit. The screen name is set on the tracker before sending, so the hit carries it.
	 */
	public static void setGAScreenName(Context ctx, String screenName, boolean isPlaying){
		Tracker t = ((AnalyticsSampleApp) ctx.getApplicationContext()).getTracker(AnalyticsSampleApp.TrackerName.APP_TRACKER);
		t.setScreenName(screenName);

		if (isPlaying)
            t.send(new HitBuilders.ScreenViewBuilder().setNewSession().build());
        else
            t.send(new HitBuilders.ScreenViewBuilder().build());
        // The same name is also logged to Firebase as a view_item event with category "screen".
        setFirebaseScreenName(ctx, screenName);
	 }

    public static void setFirebaseScreenName(Context ctx, String screenName){

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, screenName);
        FirebaseAnalytics.getInstance(ctx).logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
    }

    /**
     * Value is added only when it is neither null nor empty, and setGAEvent always passes "", so
     * its events never carry Value. Before every event, the Firebase user id is set to the
     * device's ANDROID_ID.
     */
    private static void firebaseEventFired(Context ctx, String category, String action, String label, String value ) {

        Bundle bundle = new Bundle();
        bundle.putString("Categoty", category);
        bundle.putString("Action", action);
        bundle.putString("Label", label);
        if(value != null && !value.isEmpty()){
            bundle.putString("Value", value);
        }
        String androidId = Settings.Secure.getString(ctx.getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        FirebaseAnalytics.getInstance(ctx).setUserId(androidId);
        FirebaseAnalytics.getInstance(ctx).logEvent("ga_event", bundle);
    }
	public static void setGAEvent(Context ctx,String category, String action, String label) {

		// Any exception is swallowed, including a failed cast of the application object. The
		// Firebase event is sent first, so it is already logged if the tracker part then fails.
		try {

            firebaseEventFired(ctx, category, action, label, "");
            // The Analytics logger is switched to VERBOSE on every call.
            GoogleAnalytics.getInstance(ctx).getLogger().setLogLevel(Logger.LogLevel.VERBOSE);

            HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
		    		.setCategory(category).setAction(action).setLabel(label);
		    Tracker t = ((AnalyticsSampleApp) ctx.getApplicationContext()).getTracker(AnalyticsSampleApp.TrackerName.APP_TRACKER);
		    t.send(builder.build());
        }
        catch (Exception e)
        {

        }
	}

    public static void subscribeUnsubscribeFirebaseTopic(Context ctx)
    {
        String appVersion = "";
        // If the version lookup fails, appVersion stays "". In that case no version topic is
        // joined, and "" is stored as the version.
        try {
            PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            appVersion = pInfo.versionName;
        } catch (Exception e)
        {

        }
        try {
            SharedPreferences prefs = ctx.getSharedPreferences("apprater", Context.MODE_PRIVATE);
            // Every device joins a topic named after the package.
            FirebaseMessaging.getInstance().subscribeToTopic(ctx.getApplicationContext().getPackageName());

            // The "click" and "notclick" topics are kept exclusive, driven by the
            // NotificationClick flag in the "apprater" preferences.
            if (!prefs.getBoolean("NotificationClick", false)) {
                FirebaseMessaging.getInstance().subscribeToTopic("notclick");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("click");
            } else {
                FirebaseMessaging.getInstance().subscribeToTopic("click");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("notclick");
            }
            // The stored version topic is left before the current one is joined. The current
            // version is then stored, so the next call can drop it in turn.
            String oldAppVersion = prefs.getString("AppVersion", "");
            if (!oldAppVersion.equals("")) {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(oldAppVersion);
            }
            if (!appVersion.equals("")) {
                FirebaseMessaging.getInstance().subscribeToTopic(appVersion);
            }
            prefs.edit().putString("AppVersion", appVersion).apply();
            FirebaseMessaging.getInstance().subscribeToTopic("all");
            // The "rate" and "notrate" topics are kept exclusive in the same way, driven by the
            // "dontshowagain" flag.
            if (!prefs.getBoolean("dontshowagain", false))
            {
                FirebaseMessaging.getInstance().subscribeToTopic("notrate");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("rate");
            } else {
                FirebaseMessaging.getInstance().subscribeToTopic("rate");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("notrate");
            }
        }catch (Exception e)
        {

        }
    }

    /**
     * The referrer value is URL-encoded, so medium and campaign stay inside it.
     */
    public static String getPlayStoreUrl(Context ctx,String medium, String campaign)
    {
        String url = "https://play.google.com/store/apps/details?id=" + ctx.getApplicationContext().getPackageName() +
                "&referrer=" + Uri.encode("utm_source=KrishnaRingtonesWallpapers&utm_medium="+medium+"&utm_campaign=" + campaign);
        return url;
    }

    /**
     * Builds a store search URL. No Context is needed, and the referrer is built exactly as in
     * getPlayStoreUrl.
     */
    public static String getMorePlayStoreUrl(String medium, String campaign)
    {
        String url = "https://play.google.com/store/search?q=pub%3AExampleStudio" +
                "&referrer=" + Uri.encode("utm_source=KrishnaRingtonesWallpapers&utm_medium="+medium+"&utm_campaign=" + campaign);
        return url;
    }

}
