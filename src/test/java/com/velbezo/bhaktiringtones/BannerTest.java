package com.velbezo.bhaktiringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The AdMob SDK keeps its timers for the whole process, so this runs in a JVM of its own
 * (surefire's reuseForks is off), as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    @Test
    public void everyBannerFallsBackToFacebookThenStartAppUntilAdMobShows() throws Exception {
        Start.startProviders();
        // BhajanActivity first, as a notification opens it: its banner must work on its own views.
        Class<?>[] screens = {BhajanActivity.class, GodNameActivity.class, AartiGodNameActivity.class,
                AartiActivity.class, AudioActivity.class};
        for (Class<?> screen : screens) {
            Activity activity = Start.open(AdsTest.intent(screen.asSubclass(Activity.class)));
            // Past AdMob's failure (about 60 s from when its thread sets its timer) and Audience
            // Network's (about 1 s), second by second, giving the SDKs' threads time to post.
            RelativeLayout banner = activity.findViewById(R.id.lay_rel);
            for (int second = 0; second < 300 && banner.getChildCount() < 3; second++) {
                Thread.sleep(5);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
            String name = screen.getSimpleName();
            assertEquals(name, 3, banner.getChildCount());
            assertEquals(name, View.GONE, banner.getChildAt(0).getVisibility());
            assertTrue(name, banner.getChildAt(1) instanceof com.facebook.ads.AdView);
            assertEquals(name, View.GONE, banner.getChildAt(1).getVisibility());
            assertEquals(name, View.VISIBLE, banner.getChildAt(2).getVisibility());

            AdListener listener = activity instanceof AudioActivity ? new BannerAdListener(activity)
                    : activity instanceof AartiActivity ? new AartiAdListener(activity)
                    : activity instanceof AartiGodNameActivity ? new AartiGodNameAdListener(activity)
                    : new GodnameAdListener(activity);
            listener.onAdOpened();
            assertEquals(name, View.VISIBLE, banner.getChildAt(0).getVisibility());
            assertEquals(name, View.GONE, banner.getChildAt(2).getVisibility());
        }
    }
}
