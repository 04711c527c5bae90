/*
 * Builds ad-bearing screens under Robolectric and checks banner fallback, the tap counter, the
 * native ad row and back navigation. Each test starts providers and zeroes Config.admobShowCount,
 * builds screens from intent(), then drives ad listeners, list taps or the main looper's clock and
 * asserts on views or started intents. AartiGodNameActivity's mAdView and adview_rel are static,
 * so the asserts read whatever the last built instance stored there.
 */
package com.velbezo.bhaktiringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void setUp() {
        Start.startProviders();
        // The counter is static and outlives a test within one JVM, so every test starts it at 0.
        Config.admobShowCount = 0;
    }

    /** The screen's intent with the extras its callers give. */
    static Intent intent(Class<? extends Activity> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Every screen gets both extras whether or not it reads them, so one helper serves list,
        // text and player screens.
        intent.putExtra("ringtonId", "r2");
        intent.putExtra("type", "AARTI");
        return intent;
    }

    @Test
    public void aLoadedAdMobBannerHidesTheFacebookOne() {
        Robolectric.buildActivity(AartiGodNameActivity.class, intent(AartiGodNameActivity.class)).setup();
        AartiGodNameAdListener listener = new AartiGodNameAdListener(RuntimeEnvironment.getApplication());
        // After a failure and then a load, adview_rel is expected to hold two children: the AdMob
        // view, shown again, and the fallback banner at index 1, hidden by the load.
        listener.onAdFailedToLoad(0);
        assertEquals(View.GONE, AartiGodNameActivity.mAdView.getVisibility());
        listener.onAdLoaded();
        assertEquals(2, AartiGodNameActivity.adview_rel.getChildCount());
        assertEquals(View.VISIBLE, AartiGodNameActivity.mAdView.getVisibility());
        assertEquals(View.GONE, AartiGodNameActivity.adview_rel.getChildAt(1).getVisibility());
    }

    @Test
    public void tapsCountTurnsUntilAnAdIsClicked() {
        GodNameActivity list = Robolectric.buildActivity(GodNameActivity.class, intent(GodNameActivity.class)).setup().get();
        ListView lv = list.findViewById(R.id.list);
        // Each of three taps on row 0 opens the player for r1 and raises the counter by one, so
        // after turn n it reads n.
        for (int turn = 1; turn <= 3; turn++) {
            shadowOf(lv).performItemClick(0);
            assertEquals("r1", shadowOf(list).getNextStartedActivity().getStringExtra("ringtonId"));
            assertEquals(turn, Config.admobShowCount);
        }
        // With the counter at -1, a tap on the text list must still open the tapped text
        // (jagdish_1 for row 1) but leave the counter at -1 instead of counting on.
        Config.admobShowCount = -1;
        AartiGodNameActivity texts = Robolectric.buildActivity(AartiGodNameActivity.class,
                intent(AartiGodNameActivity.class)).setup().get();
        shadowOf((ListView) texts.findViewById(R.id.list)).performItemClick(1);
        assertEquals("jagdish_1", shadowOf(texts).getNextStartedActivity().getStringExtra("id"));
        assertEquals(-1, Config.admobShowCount);
    }

    @Test
    public void nativeAdRowKeepsItsPlaceWhenTheAdFails() {
        GodNameActivity list = Robolectric.buildActivity(GodNameActivity.class, intent(GodNameActivity.class)).setup().get();
        ListView lv = list.findViewById(R.id.list);
        // Two seconds of main-looper time let the native ad request fail before the rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Row 5 is the ad row: when the ad fails its container goes GONE, its name stays VISIBLE
        // and the list keeps all 7 children, so later positions do not shift.
        ViewGroup adRow = (ViewGroup) lv.getChildAt(5);
        assertEquals(View.GONE, adRow.findViewById(R.id.native_banner_ad_container).getVisibility());
        assertEquals(View.VISIBLE, adRow.findViewById(R.id.name).getVisibility());
        assertEquals(7, lv.getChildCount());
    }

    @Test
    public void backFromANotificationScreenLeavesWhenNoAdIsLoaded() {
        Intent text = intent(AartiActivity.class);
        // With notificationClickOpen set and no ad loaded, back must finish the screen.
        text.putExtra("notificationClickOpen", true);
        AartiActivity aarti = Robolectric.buildActivity(AartiActivity.class, text).setup().get();
        aarti.onBackPressed();
        assertTrue(aarti.isFinishing());

        Intent audio = intent(AudioActivity.class);
        audio.putExtra("notiData", "{\"ringtonId\":\"r2\"}");
        // Durations for the raw files are registered with Robolectric's MediaPlayer before the
        // player is built.
        PlayerTest.mediaInfoFromRawFiles();
        AudioActivity player = Robolectric.buildActivity(AudioActivity.class, audio).setup().get();
        // notiData alone must set notificationClickOpen; back then finishes the player and nulls
        // mediaPlayer.
        assertTrue(player.notificationClickOpen);
        player.onBackPressed();
        assertTrue(player.isFinishing());
        assertNull(player.mediaPlayer);
    }
}
