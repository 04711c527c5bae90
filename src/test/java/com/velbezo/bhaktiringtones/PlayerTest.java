/*
 * Exercises AudioActivity, the player, together with the lists that open it. setUp starts
 * providers, zeroes the ad counter and registers a duration for every raw file with Robolectric's
 * MediaPlayer; player() then builds one from a single extra. Tests fire the prepared and
 * completion listeners, click buttons, move the seek bar, change the call state or run the
 * lifecycle, and read the player's public fields. Going by the assertions, entries sit at
 * positions 0 to 6 with an ad row at 5 that navigation skips: r1 at 0, r2 at 1, up to r6 at 6.
 */
package com.velbezo.bhaktiringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.util.DataSource;

import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    @Before
    public void setUp() {
        Start.startProviders();
        Config.admobShowCount = 0;
        // Registered in every test, since each test's player prepares from these entries.
        mediaInfoFromRawFiles();
    }

    /**
     * The host's part: a device decodes each raw file, Robolectric's MediaPlayer is told its
     * duration, read from the WAV header (bytes per second at 28, data size at 40).
     */
    static void mediaInfoFromRawFiles() {
        try {
            // Reflects over the generated R.raw fields, so every raw file gets an entry without
            // being listed by hand.
            for (Field f : R.raw.class.getFields()) {
                int id = f.getInt(null);
                // 44 bytes is a plain WAV header; reading the data size at offset 40 holds only
                // when the fmt chunk is followed directly by the data chunk.
                byte[] header = new byte[44];
                new DataInputStream(RuntimeEnvironment.getApplication().getResources()
                        .openRawResource(id)).readFully(header);
                // WAV header fields are little-endian.
                ByteBuffer b = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
                // Keyed by the android.resource URI with the numeric id. Duration in ms is data
                // bytes × 1000 / bytes per second, e.g. 132300 bytes at 44100 bytes/s gives 3000
                // ms, shown as 0:03; multiplying as long keeps large data sizes from overflowing
                // int before the divide.
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
                        "android.resource://com.velbezo.bhaktiringtones/" + id),
                        new ShadowMediaPlayer.MediaInfo((int) (b.getInt(40) * 1000L / b.getInt(28)), 0));
            }
        } catch (Exception e) {
            // Any read failure stops setup instead of leaving a file without a duration.
            throw new IllegalStateException(e);
        }
    }

    /**
     * An Integer is put as an int so getIntExtra("Position") finds it; anything else goes in as a
     * String (ringtonId, notiData).
     */
    private static AudioActivity player(String extra, Object value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioActivity.class);
        if (value instanceof Integer) {
            intent.putExtra(extra, (Integer) value);
        } else {
            intent.putExtra(extra, (String) value);
        }
        return Robolectric.buildActivity(AudioActivity.class, intent).setup().get();
    }

    private static int icon(Button button) {
        // Play and pause state shows as the button's background, so the drawable resource it came
        // from is compared.
        return shadowOf(button.getBackground()).getCreatedFromResId();
    }

    @Test
    public void listTapPlaysTheEntryWithItsImageAndTimes() {
        // Built with no extras, the list shows the ringtone title and its entries in player order.
        GodNameActivity list = Robolectric.buildActivity(GodNameActivity.class).setup().get();
        assertEquals("Ring Tones", list.getSupportActionBar().getTitle());
        ListView lv = list.findViewById(R.id.list);
        assertEquals("Om Namah Shivaya",
                ((TextView) lv.getChildAt(2).findViewById(R.id.name)).getText().toString());
        // Row 5 is the ad row, so tapping it starts nothing.
        shadowOf(lv).performItemClick(5);
        assertNull(shadowOf(list).getNextStartedActivity());
        shadowOf(lv).performItemClick(2);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals("r3", next.getStringExtra("ringtonId"));

        AudioActivity player = Robolectric.buildActivity(AudioActivity.class, next).setup().get();
        // The prepared listener is fired by hand; after it the player plays row 2's raw file and
        // image and shows the 3-second length as 0:03.
        shadowOf(player.mediaPlayer).invokePreparedListener();
        assertEquals("Om Namah Shivaya", player.getSupportActionBar().getTitle());
        assertEquals(R.raw.om_namah_shivaya, shadowOf(player.mediaPlayer).getSourceResId());
        assertEquals(R.drawable.shiv, shadowOf(player.background.getBackground()).getCreatedFromResId());
        assertTrue(player.mediaPlayer.isPlaying());
        assertEquals("0:03", player.txt_duration.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals("0:01", player.txt_current.getText().toString());

        // The play button toggles: pausing shows the play icon, resuming shows the pause icon.
        player.playButton.performClick();
        assertFalse(player.mediaPlayer.isPlaying());
        assertEquals(R.drawable.play, icon(player.playButton));
        player.playButton.performClick();
        assertTrue(player.mediaPlayer.isPlaying());
        assertEquals(R.drawable.pause, icon(player.playButton));

        SeekBar seek = player.findViewById(R.id.seekbar_bar);
        // Seeking applies on touch up: progress 50 becomes 1500 ms of the 3000 ms track, so the
        // bar runs on a scale of 100; the looper must run before the position is read.
        seek.setProgress(50);
        player.onTouch(seek, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1500, player.mediaPlayer.getCurrentPosition());
    }

    @Test
    public void nextAndPreviousSkipTheAdRowAndStopAtTheEnds() {
        // From r5 at position 4, next jumps over the ad row at 5 to 6, the last entry, which
        // disables next; previous from 6 jumps back to 4.
        AudioActivity player = player("ringtonId", "r5");
        player.nextButton.performClick();
        assertEquals(6, player.pos);
        assertEquals("Ram Dhun", player.getSupportActionBar().getTitle());
        assertFalse(player.nextButton.isEnabled());
        player.prevButton.performClick();
        assertEquals(4, player.pos);
        assertEquals("Hare Krishna", player.getSupportActionBar().getTitle());
        assertTrue(player.nextButton.isEnabled());

        // At position 0 previous is disabled; it re-enables after a step forward and is disabled
        // again on return.
        AudioActivity first = player("ringtonId", "r1");
        assertFalse(first.prevButton.isEnabled());
        first.nextButton.performClick();
        assertTrue(first.prevButton.isEnabled());
        first.prevButton.performClick();
        assertEquals(0, first.pos);
        assertFalse(first.prevButton.isEnabled());
    }

    @Test
    public void trackEndMovesOnAndTheLastOneStops() {
        AudioActivity player = player("ringtonId", "r1");
        // Completion moves to the following entry and makes its raw file the source.
        shadowOf(player.mediaPlayer).invokeCompletionListener();
        assertEquals("Gayatri Mantra", player.getSupportActionBar().getTitle());
        assertEquals(R.raw.gayatri_mantra, shadowOf(player.mediaPlayer).getSourceResId());

        // From position 4, completion skips the ad row to Ram Dhun.
        AudioActivity beforeAd = player("ringtonId", "r5");
        shadowOf(beforeAd.mediaPlayer).invokeCompletionListener();
        assertEquals("Ram Dhun", beforeAd.getSupportActionBar().getTitle());

        // The last entry has no successor: completion stays at 6, keeps next disabled and shows
        // the play icon.
        AudioActivity last = player("ringtonId", "r6");
        shadowOf(last.mediaPlayer).invokeCompletionListener();
        assertEquals(6, last.pos);
        assertFalse(last.nextButton.isEnabled());
        assertEquals(R.drawable.play, icon(last.playButton));
    }

    @Test
    public void aCallPausesAndIdleResumes() {
        // Granted before the player is built so the player can register its call-state listener.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        AudioActivity player = player("ringtonId", "r2");
        ShadowTelephonyManager phone = shadowOf((TelephonyManager)
                player.getSystemService(Context.TELEPHONY_SERVICE));
        // Ringing and off-hook pause playback; idle resumes playback that a call paused.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(player.mediaPlayer.isPlaying());
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(player.mediaPlayer.isPlaying());
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertFalse(player.mediaPlayer.isPlaying());
    }

    @Test
    public void closingWithoutBackReleasesThePlayerAndTheCallListener() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioActivity.class);
        ActivityController<AudioActivity> controller = Robolectric.buildActivity(AudioActivity.class,
                intent.putExtra("ringtonId", "r2")).setup();
        MediaPlayer playing = controller.get().mediaPlayer;
        // Closing through pause, stop and destroy, without onBackPressed, must still release the
        // player to END and remove the call listener.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
        ShadowTelephonyManager phone = shadowOf((TelephonyManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE));
        // getListenersForFlags is private in ShadowTelephonyManager, so it is reached by
        // reflection to check that no LISTEN_CALL_STATE listener remains.
        Method listeners = ShadowTelephonyManager.class.getDeclaredMethod("getListenersForFlags", int.class);
        listeners.setAccessible(true);
        assertFalse(((Iterable<?>) listeners.invoke(phone, PhoneStateListener.LISTEN_CALL_STATE))
                .iterator().hasNext());
    }

    @Test
    public void entryFromNotificationPositionOrFirst() {
        // JSON in notiData selects by ringtonId; an unknown id falls back to the first entry; an
        // int Position selects that index.
        assertEquals("Gayatri Mantra", player("notiData", "{\"ringtonId\":\"r2\"}")
                .getSupportActionBar().getTitle());
        assertEquals("Jai Ganesh Deva", player("ringtonId", "nope").getSupportActionBar().getTitle());
        assertEquals("Hanuman Chalisa", player("Position", 3).getSupportActionBar().getTitle());
        // Position on the ad row moves to the entry after it.
        assertEquals("Ram Dhun", player("Position", 5).getSupportActionBar().getTitle());
    }

    @Test
    public void settingsGetTheEntryAndPlaybackResumesOnReturn() {
        AudioActivity player = player("ringtonId", "r4");
        // Opening settings pauses playback and passes the entry's title, raw id and wallpaper
        // drawable id.
        shadowOf(player).clickMenuItem(R.id.action_setting);
        assertFalse(player.mediaPlayer.isPlaying());
        Intent settings = shadowOf(player).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("Hanuman Chalisa", settings.getStringExtra("ringtone"));
        assertEquals(R.raw.hanuman_chalisa, settings.getIntExtra("filename", 0));
        assertEquals(R.drawable.hanuman, settings.getIntExtra("wallpaperId", 0));
        // A returned result resumes playback.
        shadowOf(player).receiveResult(settings, Activity.RESULT_OK, null);
        assertTrue(player.mediaPlayer.isPlaying());
    }

    @Test
    public void bhajanTapOpensTheMappedEntry() {
        BhajanActivity bhajan = Robolectric.buildActivity(BhajanActivity.class).setup().get();
        ListView lv = bhajan.findViewById(R.id.list);
        assertEquals("Hare Krishna",
                ((TextView) lv.getChildAt(5).findViewById(R.id.name)).getText().toString());
        // Row 5 of the bhajan list opens the player with Position 4, so the bhajan rows are mapped
        // to player positions rather than passed as they stand.
        shadowOf(lv).performItemClick(5);
        Intent next = shadowOf(bhajan).getNextStartedActivity();
        assertEquals(4, next.getIntExtra("Position", -1));
        AudioActivity player = Robolectric.buildActivity(AudioActivity.class, next).setup().get();
        assertEquals("Hare Krishna", player.getSupportActionBar().getTitle());
    }
}
