/*
 * Checks that the app's start, through Start.launch, ends on MainActivity titled Bhakti. It also
 * checks that each of the four menu buttons starts its screen: three open AartiGodNameActivity
 * with a type extra, and the ringtone button opens GodNameActivity with no type.
 */
package com.velbezo.bhaktiringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashLeadsToTheMainMenuWhoseButtonsOpenTheLists() throws Exception {
        Activity main = Start.launch();
        assertEquals(MainActivity.class, main.getClass());
        assertEquals("Bhakti", ((MainActivity) main).getSupportActionBar().getTitle());
        int[] buttons = {R.id.button_aarti, R.id.button_ringtone, R.id.button_mantra, R.id.button_chalisa};
        // Row i holds the expected class name and "type" extra for buttons[i]. A null type means
        // the intent must carry no such extra, since getStringExtra gives null when it is absent.
        String[][] opens = {{"AartiGodNameActivity", "AARTI"}, {"GodNameActivity", null},
                {"AartiGodNameActivity", "MANTRA"}, {"AartiGodNameActivity", "CHALISA"}};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals("com.velbezo.bhaktiringtones." + opens[i][0], next.getComponent().getClassName());
            assertEquals(opens[i][1], next.getStringExtra("type"));
        }
        // Each click must have started exactly one activity, so the queue is empty once the four
        // have been taken.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
