/*
 * Checks what MainActivity and ConfigApp do with the app's services: the rating dialog, push
 * registration, Firebase topics, notification routing, Analytics hits and store links. Topic
 * changes are read back from the preferences where firebase-messaging queues them, polling with
 * the main looper idled. Rating launches reset AppRate's static singleton so that each launch
 * counts as a fresh process would.
 */
package com.velbezo.bhaktiringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.vorlonsoft.android.rate.AppRate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private Context app;

    @Before
    public void setUp() {
        Start.startProviders();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * A null intent builds the activity with its default launch intent.
     */
    private static MainActivity main(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private Intent notification(String activityName) {
        Intent intent = new Intent(app, MainActivity.class);
        intent.putExtra("isNotification", true);
        intent.putExtra("activityName", activityName);
        return intent;
    }

    /** Waits for the topic operations that firebase-messaging queues for its server. */
    private void assertTopics(String expected) throws InterruptedException {
        // Polls up to 100 times, 20 ms apart, since the queue is filled off the main thread;
        // entries are comma-separated, S! or U! followed by a topic, in queue order.
        String queued = "";
        for (int i = 0; i < 100 && !queued.equals(expected); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            queued = app.getSharedPreferences("com.google.android.gms.appid", 0)
                    .getString("topic_operation_queue", "");
        }
        assertEquals(expected, queued);
    }

    /** A launch starts a new process on a device, so AppRate's singleton starts anew. */
    private static MainActivity launch() {
        // Left set, AppRate would keep its first instance and the launch counting would not start
        // over as it does on a device.
        ReflectionHelpers.setStaticField(AppRate.class, "singleton", null);
        return main(null);
    }

    @Test
    public void rateDialogShowsOnceThreeLaunchesAreCountedOnEverySecondLaunch() {
        // setLaunchTimes(3) with setRemindLaunchTimes(2), which AndroidRate 1.2.1 takes as
        // "every 2nd launch": the first launch that meets both is the fourth.
        for (int i = 1; i <= 3; i++) {
            // None of the first three launches may show the dialog.
            launch();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog == null || !dialog.isShowing());
        }
        launch();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void failedPushRegistrationIsLoggedNotThrown() {
        main(null);
        // Idling delivers the failed registration; the test expects a log line under
        // getInstanceId, not an exception.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("getInstanceId failed", ShadowLog.getLogsForTag("getInstanceId").get(0).msg);
    }

    @Test
    public void topicsFollowThePreferencesAndTheVersion() throws InterruptedException {
        // With default preferences notclick and notrate are subscribed and click and rate dropped;
        // version 1.0 is subscribed and stored as AppVersion.
        ConfigApp.subscribeUnsubscribeFirebaseTopic(app);
        assertTopics(",S!com.velbezo.bhaktiringtones,S!notclick,U!click,S!1.0,S!all,S!notrate,U!rate");
        SharedPreferences prefs = app.getSharedPreferences("apprater", 0);
        assertEquals("1.0", prefs.getString("AppVersion", ""));

        MainActivity activity = main(null);
        // Clearing the queue lets the second run's operations be compared on their own.
        app.getSharedPreferences("com.google.android.gms.appid", 0).edit().clear().commit();
        // Flipped preferences and an older stored version: click and rate are expected subscribed,
        // their opposites dropped, U!0.9 queued before S!1.0, and AppVersion moved to 1.0.
        prefs.edit().putBoolean("NotificationClick", true).putBoolean("dontshowagain", true)
                .putString("AppVersion", "0.9").commit();
        activity.subscribeUnsubscribeFirebaseTopic(activity);
        assertTopics(",S!click,U!notclick,U!0.9,S!1.0,S!all,S!rate,U!notrate");
        assertEquals("1.0", prefs.getString("AppVersion", ""));
    }

    @Test
    public void notificationOpensTheBrowserOrTheNamedScreen() {
        // ExternalBrowser opens the url with ACTION_VIEW, removes isNotification from the intent
        // and records NotificationClick in the apprater preferences.
        Intent browser = notification("ExternalBrowser");
        browser.putExtra("url", "https://example.org/news");
        MainActivity activity = main(browser);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/news", view.getDataString());
        assertFalse(activity.getIntent().hasExtra("isNotification"));
        assertTrue(app.getSharedPreferences("apprater", 0).getBoolean("NotificationClick", false));

        // An empty url starts nothing.
        browser.putExtra("url", "");
        assertNull(shadowOf(main(browser)).getNextStartedActivity());

        // A name starting with a dot resolves against the package; notiData is passed on with
        // notificationClickOpen, and god_name shiv shows as the title Shiv.
        Intent aarti = notification(".AartiActivity");
        aarti.putExtra("notiData", "{\"god_name\":\"shiv\",\"id\":\"shiv_1\",\"type\":\"AARTI\"}");
        Intent opened = shadowOf(main(aarti)).getNextStartedActivity();
        assertEquals("com.velbezo.bhaktiringtones.AartiActivity", opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("notificationClickOpen", false));
        assertEquals("Shiv", ((AartiActivity) Start.open(opened)).getSupportActionBar().getTitle());
    }

    @Test
    public void screenViewsAndEventsReachTheOneTracker() {
        // Hits are read from Robolectric's log under GATracker; a screen view that starts a
        // session carries session=start.
        ConfigApp.setGAScreenName(app, "SplashActivity", true);
        ConfigApp.setGAEvent(app, "Action", "PlaySong", "42");
        String hits = ShadowLog.getLogsForTag("GATracker").toString();
        assertTrue(hits, hits.contains("screen=SplashActivity {hitType=screenview, session=start}"));
        assertTrue(hits, hits.contains("{hitType=event, category=Action, action=PlaySong, label=42}"));
        AnalyticsSampleApp application = (AnalyticsSampleApp) app;
        // Repeat calls return the same cached tracker.
        assertSame(application.getTracker(AnalyticsSampleApp.TrackerName.APP_TRACKER),
                application.getTracker(AnalyticsSampleApp.TrackerName.APP_TRACKER));
        // A null context must not throw.
        ConfigApp.setGAEvent(null, "Action", "Fails", "");
    }

    @Test
    public void storeUrlsNameThePackage() {
        // The referrer is percent-encoded (%3D for =, %26 for &); utm_source is fixed, while
        // medium and campaign come from the arguments.
        assertEquals("https://play.google.com/store/apps/details?id=com.velbezo.bhaktiringtones"
                        + "&referrer=utm_source%3DKrishnaRingtonesWallpapers%26utm_medium%3Dm%26utm_campaign%3Dc",
                ConfigApp.getPlayStoreUrl(app, "m", "c"));
        assertEquals("https://play.google.com/store/search?q=pub%3AExampleStudio"
                        + "&referrer=utm_source%3DKrishnaRingtonesWallpapers%26utm_medium%3Dm%26utm_campaign%3Dc",
                ConfigApp.getMorePlayStoreUrl("m", "c"));
    }
}
