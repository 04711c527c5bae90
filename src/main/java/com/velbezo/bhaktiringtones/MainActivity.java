/*
 * Builds the home screen. onCreate sets the layout, starts the ad SDKs, then runs the rating
 * prompt, toolbar setup, push registration and notification handling in that order, and wires four
 * buttons to the list activities. The aarti, mantra and chalisa buttons open AartiGodNameActivity
 * with a "type" extra, while the ringtone button opens GodNameActivity. notificationClick records
 * a notification open in the "apprater" preferences, which subscribeUnsubscribeFirebaseTopic reads
 * to pick messaging topics.
 */
package com.velbezo.bhaktiringtones;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.vorlonsoft.android.rate.AppRate;
import com.vorlonsoft.android.rate.OnClickButtonListener;
import com.vorlonsoft.android.rate.StoreType;

public class MainActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setToolBar and the findViewById calls below, which look up views in
        // this layout.
        setContentView(R.layout.main_activity);
        ConfigApp.setGAScreenName(this, "MainActivity", false);
        //ADS
        MobileAds.initialize(this, getString(R.string.ADMOB_ID));
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
        // These two calls follow init and turn off StartApp's splash and return ads.
        StartAppAd.disableSplash();
        StartAppSDK.enableReturnAds(false);
        rateApp();
        setToolBar();
        registeredFCM();
        // Runs after the screen is set up, so any activity started from a notification opens on
        // top of this one.
        notificationClick();
        (findViewById(R.id.button_aarti)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ConfigApp.setGAEvent(MainActivity.this, "Open", "Aarti List", "");
                Intent intent = new Intent(MainActivity.this, AartiGodNameActivity.class);
                // The three AartiGodNameActivity buttons differ only in this "type" value.
                intent.putExtra("type", "AARTI");
                MainActivity.this.startActivity(intent);
            }
        });
        (findViewById(R.id.button_ringtone)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ConfigApp.setGAEvent(MainActivity.this, "Open", "Ringtone List", "");
                Intent intent = new Intent(MainActivity.this, GodNameActivity.class);
                MainActivity.this.startActivity(intent);
            }
        });
        (findViewById(R.id.button_mantra)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ConfigApp.setGAEvent(MainActivity.this, "Open", "Mantra List", "");
                Intent intent = new Intent(MainActivity.this, AartiGodNameActivity.class);
                intent.putExtra("type", "MANTRA");
                MainActivity.this.startActivity(intent);
            }
        });
        (findViewById(R.id.button_chalisa)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ConfigApp.setGAEvent(MainActivity.this, "Open", "Chalisa List", "");
                Intent intent = new Intent(MainActivity.this, AartiGodNameActivity.class);
                intent.putExtra("type", "CHALISA");
                MainActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * Configures the AppRate prompt with thresholds of 0 install days, 3 launches, remind interval
     * 2 and 2 remind launches, and calls monitor() to record this launch before the show check.
     * The button listener only logs which button was pressed.
     */
    public void rateApp() {
        AppRate.with(this).setStoreType(StoreType.GOOGLEPLAY).setInstallDays((byte) 0).setLaunchTimes((byte) 3)
                .setRemindInterval((byte) 2).setRemindLaunchTimes((byte) 2).setShowLaterButton(true).setDebug(false).setOnClickButtonListener(new OnClickButtonListener() {
            @Override
            public void onClickButton(byte which) {
                Log.d(MainActivity.class.getName(), Byte.toString(which));
            }
        }).monitor();
        // The store type was just set to GOOGLEPLAY, so this branch runs. The dialog is skipped
        // only when Play services report SERVICE_MISSING, and any other result code still allows
        // it.
        if (AppRate.with(this).getStoreType() == StoreType.GOOGLEPLAY) {
            int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
            if (resultCode == ConnectionResult.SERVICE_MISSING) {
                // Google Play services is missing
            } else {
                AppRate.showRateDialogIfMeetsConditions(this); // Only display the dialog if Google Play services is not missing.
            }
        } else {
            AppRate.showRateDialogIfMeetsConditions(this);
        }
    }

    public void setToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar, so these calls
        // must follow it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Bhakti");
    }

    /**
     * Handles a launch from a push notification marked by an "isNotification" extra. It either
     * opens the "url" extra in an external viewer or starts an activity of this package named by
     * "activityName".
     */
    public void notificationClick() {
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("isNotification")) {
            // Removing the marker from the activity's intent keeps later calls from handling the
            // same notification again. extras was copied before the removal, so it still holds the
            // values read below.
            getIntent().removeExtra("isNotification");
            SharedPreferences preferences = getSharedPreferences("apprater", MODE_PRIVATE);
            preferences.edit().putBoolean("NotificationClick", true).apply();
            ConfigApp.setGAEvent(this, "Notification", "click", "");
            String activityName = extras.getString("activityName");
            if ("ExternalBrowser".equalsIgnoreCase(activityName)) {
                String webViewUrl = extras.getString("url");
                // A null or empty url is ignored, and no viewer is started.
                if (webViewUrl != null && webViewUrl.length() > 0) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(webViewUrl));
                    startActivity(i);
                }
            } else {
                try {
                    Intent i = new Intent();
                    String packageName = getPackageName();
                    // The class name is the package name with activityName appended as given, so
                    // activityName must start with a dot; e.g. package "a.b" with ".X" gives
                    // "a.b.X". A null or unknown name fails at startActivity, and the exception is
                    // caught and printed.
                    i.setComponent(new ComponentName(packageName, packageName + activityName));
                    // Forwards the intent's current extras, which no longer include the removed
                    // marker, plus a notificationClickOpen flag.
                    i.putExtras(getIntent().getExtras());
                    i.putExtra("notificationClickOpen", true);
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Fetches the Firebase instance ID token asynchronously. On success it sends the token through
     * ConfigApp events and then refreshes topic subscriptions; on failure it logs a warning and
     * stops.
     */
    public void registeredFCM() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w("getInstanceId", "getInstanceId failed", task.getException());
                            return;
                        }
                        // Get new Instance ID token
                        String token = task.getResult().getToken();
                        // ANDROID_ID is paired with the token in the "Token" event, while the
                        // "OnlyToken" event carries the token alone.
                        String androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                        ConfigApp.setGAEvent(getApplicationContext(), "Token", androidId, token);
                        ConfigApp.setGAEvent(getApplicationContext(), "OnlyToken", token, "");
                        ConfigApp.subscribeUnsubscribeFirebaseTopic(MainActivity.this);
                    }
                });
    }

    /**
     * Keeps each topic pair exclusive, joining one of "click"/"notclick" and one of
     * "rate"/"notrate" based on stored flags. It also moves the version topic from the stored
     * version name to the current one and joins "all". Any exception silently skips the remaining
     * steps.
     */
    public void subscribeUnsubscribeFirebaseTopic(Context mContext) {
        String appVersionName = "";
        // If the version name cannot be read it stays empty; the version step below then
        // subscribes to nothing but still stores the empty string.
        try { appVersionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName; } catch (Exception e) { }
        try {
            SharedPreferences preferences = mContext.getSharedPreferences("apprater", MODE_PRIVATE);
            //Notification
            if (!preferences.getBoolean("NotificationClick", false)) {
                FirebaseMessaging.getInstance().subscribeToTopic("notclick");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("click");
            } else {
                FirebaseMessaging.getInstance().subscribeToTopic("click");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("notclick");
            }
            //App Version Update
            String oldAppversion = preferences.getString("AppVersion", "");
            // With the empty default, a first run has no old version topic to leave.
            if (!oldAppversion.equals(""))
                FirebaseMessaging.getInstance().unsubscribeFromTopic(oldAppversion);
            if (!appVersionName.equals(""))
                FirebaseMessaging.getInstance().subscribeToTopic(appVersionName);
            // Saved so the next run can leave this version's topic after an update.
            preferences.edit().putString("AppVersion", appVersionName).apply();
            //All
            FirebaseMessaging.getInstance().subscribeToTopic("all");
            //Rating
            if (!preferences.getBoolean("dontshowagain", false)) {
                FirebaseMessaging.getInstance().subscribeToTopic("notrate");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("rate");
            } else {
                FirebaseMessaging.getInstance().subscribeToTopic("rate");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("notrate");
            }
        } catch (Exception e) {

        }
    }

}
