/*
 * Drives the text screens under Robolectric. A list activity is built per type, and the test
 * checks its title and first row, then follows the intent a row click starts into the reader
 * activity. The reader's WebView URL and title come from that intent, from hand-made intents, or
 * from a notification JSON extra. Further tests cover the list's timed background and ad row, and
 * the reader's WhatsApp and share menu actions. Firebase's provider and the static
 * Config.admobShowCount are set up again before every test.
 */
package com.velbezo.bhaktiringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TextsTest {

    @Before
    public void setUp() {
        // Clears FirebaseApp instances and creates FirebaseInitProvider, as the system does before
        // the first activity.
        Start.startProviders();
        // Zeroed so the ad-row test counts only what happens in that test.
        Config.admobShowCount = 0;
    }

    /**
     * A null type leaves the extra out, which covers the list's default when it is started without
     * one.
     */
    private static AartiGodNameActivity list(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AartiGodNameActivity.class);
        if (type != null) {
            intent.putExtra("type", type);
        }
        return Robolectric.buildActivity(AartiGodNameActivity.class, intent).setup().get();
    }

    private static AartiActivity read(Intent intent) {
        return Robolectric.buildActivity(AartiActivity.class, intent).setup().get();
    }

    @Test
    public void eachTypeListsItsFileAndOpensTheTappedText() {
        // Columns are: type extra, expected list title, text of the first row, and the id extra
        // that row must send. The null row expects the same as AARTI, so an untyped list falls
        // back to aarti.
        String[][] cases = {
                {"AARTI", "Aarties", "जय गणेश देवा", "ganesh_1"},
                {"MANTRA", "Mantras", "गायत्री मंत्र", "gayatri_1"},
                {"CHALISA", "Chalisa", "हनुमान चालीसा", "hanuman_1"},
                {null, "Aarties", "जय गणेश देवा", "ganesh_1"}};
        for (String[] c : cases) {
            AartiGodNameActivity activity = list(c[0]);
            assertEquals(c[1], activity.getSupportActionBar().getTitle());
            ListView lv = activity.findViewById(R.id.list);
            TextView first = (TextView) lv.getChildAt(0).findViewById(R.id.name);
            assertEquals(c[2], first.getText().toString());
            assertTrue(first instanceof DevangiFontTextView);
            // The row's name view must be the Devanagari font view using its shared TYPEFACE, not
            // a plain TextView.
            assertEquals(DevangiFontTextView.TYPEFACE, first.getTypeface());

            // The list's click handling must start AartiActivity, passing the row's id and its
            // displayed name as god_name.
            shadowOf(lv).performItemClick(0);
            Intent open = shadowOf(activity).getNextStartedActivity();
            assertEquals(AartiActivity.class.getName(), open.getComponent().getClassName());
            assertEquals(c[3], open.getStringExtra("id"));
            assertEquals(c[2], open.getStringExtra("god_name"));

            AartiActivity text = read(open);
            // The asset folder is the title in lower case; for example CHALISA has title Chalisa,
            // so it loads chalisa/hanuman_1.html. The untyped row uses aarties, like AARTI.
            String folder = c[0] == null ? "aarties" : c[1].toLowerCase();
            assertEquals("file:///android_asset/" + folder + "/" + c[3] + ".html",
                    shadowOf((WebView) text.findViewById(R.id.webView)).getLastLoadedUrl());
            assertEquals(c[2], text.getSupportActionBar().getTitle());
        }
    }

    @Test
    public void adRowOpensNothingAndTheBackgroundChangesEverySecondUntilClosed() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AartiGodNameActivity.class);
        ActivityController<AartiGodNameActivity> controller =
                Robolectric.buildActivity(AartiGodNameActivity.class, intent.putExtra("type", "AARTI")).setup();
        AartiGodNameActivity activity = controller.get();
        View background = activity.findViewById(R.id.container2);
        // The cast requires the container's background to be a plain ColorDrawable.
        int colour = ((ColorDrawable) background.getBackground()).getColor();
        // Advancing the main looper's clock by one second runs the tasks due by then, so a colour
        // change posted every second must have fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotEquals(colour, ((ColorDrawable) background.getBackground()).getColor());

        ListView lv = activity.findViewById(R.id.list);
        // Position 2 is taken to be the ad row. Tapping it must start no activity and must not
        // raise the AdMob show count.
        shadowOf(lv).performItemClick(2);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, Config.admobShowCount);

        // After destroy, three more seconds of looper time must leave the colour unchanged, so the
        // repeating update has to stop on this teardown path.
        controller.pause().stop().destroy();
        colour = ((ColorDrawable) background.getBackground()).getColor();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(colour, ((ColorDrawable) background.getBackground()).getColor());
    }

    @Test
    public void notificationTextKeepsTheScreenOnAndCapitalisesTheTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AartiActivity.class);
        // The notification JSON alone supplies god_name, id and type. The title must come out
        // capitalised ("shiv" becomes "Shiv").
        intent.putExtra("notiData", "{\"god_name\":\"shiv\",\"id\":\"shiv_1\",\"type\":\"AARTI\"}");
        AartiActivity text = read(intent);
        assertEquals("Shiv", text.getSupportActionBar().getTitle());
        assertEquals("file:///android_asset/aarties/shiv_1.html",
                shadowOf((WebView) text.findViewById(R.id.webView)).getLastLoadedUrl());
        // The reader must add FLAG_KEEP_SCREEN_ON to its window so the screen stays lit while
        // reading.
        assertTrue((text.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // With neither a type nor notiData, the reader still loads from the aarties folder.
        Intent untyped = new Intent(RuntimeEnvironment.getApplication(), AartiActivity.class);
        untyped.putExtra("god_name", "shiv").putExtra("id", "shiv_1");
        assertEquals("file:///android_asset/aarties/shiv_1.html",
                shadowOf((WebView) read(untyped).findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /**
     * Hanuman chalisa is used because its share text runs past 1500 characters, which is long
     * enough to exercise the WhatsApp cut.
     */
    private static AartiActivity chalisa() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AartiActivity.class);
        intent.putExtra("type", "CHALISA");
        intent.putExtra("id", "hanuman_1");
        intent.putExtra("god_name", "हनुमान चालीसा");
        return read(intent);
    }

    @Test
    public void whatsAppGetsTheTextCutTo1500WithTheStoreLink() {
        // Registers an activity under the WhatsApp package that accepts ACTION_SEND with
        // text/plain, so the app's WhatsApp intent resolves.
        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addActivityIfNotPresent(whatsapp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForActivity(whatsapp, filter);
        // With checkActivities on, Robolectric's startActivity throws ActivityNotFoundException
        // for an intent no registered activity matches.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        AartiActivity text = chalisa();
        String whole = text.getShareText();
        assertTrue(whole.startsWith("हनुमान चालीसा") && whole.length() > 1500);

        shadowOf(text).clickMenuItem(R.id.action_whatsapp);
        Intent sent = shadowOf(text).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        // Only the first 1500 characters are kept, followed by "... " and the store link; a
        // 2000-character text therefore loses its last 500.
        assertEquals(whole.substring(0, 1500)
                        + "... \n\n https://play.google.com/store/apps/details?id=com.velbezo.bhaktiringtones \n",
                sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void whatsAppMissingToasts() {
        // WhatsApp is not registered here, so the start fails and the activity must show a toast
        // instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        AartiActivity text = chalisa();
        shadowOf(text).clickMenuItem(R.id.action_whatsapp);
        assertEquals("Whatsapp have not been installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOpensAChooserWithTheWholeText() {
        AartiActivity text = chalisa();
        shadowOf(text).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(text).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser's inner intent must begin with the whole share text followed by "... ", so
        // sharing does not cut the text the way WhatsApp does.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(text.getShareText() + "... "));
    }
}
