package com.velbezo.bhaktiringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    @Before
    public void setUp() {
        Start.startProviders();
        Config.admobShowCount = 0;
        mediaInfoFromRawFiles();
    }

    /**
     * The host's part: a device decodes each raw file, Robolectric's MediaPlayer is told its
     * duration, read from the WAV header (bytes per second at 28, data size at 40).
     */
    static void mediaInfoFromRawFiles() {
        try {
            for (java.lang.reflect.Field f : R.raw.class.getFields()) {
                int id = f.getInt(null);
                byte[] header = new byte[44];
                new java.io.DataInputStream(RuntimeEnvironment.getApplication().getResources()
                        .openRawResource(id)).readFully(header);
                ByteBuffer b = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
                        "android.resource://com.velbezo.bhaktiringtones/" + id),
                        new ShadowMediaPlayer.MediaInfo((int) (b.getInt(40) * 1000L / b.getInt(28)), 0));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void listTapPlaysEntry() {
        GodNameActivity list = Robolectric.buildActivity(GodNameActivity.class).setup().get();
        ListView lv = list.findViewById(R.id.list);
        assertEquals(7, lv.getAdapter().getCount());
        shadowOf(lv).performItemClick(2);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals("r3", next.getStringExtra("ringtonId"));
        AudioActivity player = Robolectric.buildActivity(AudioActivity.class, next).setup().get();
        assertEquals("Om Namah Shivaya", player.getSupportActionBar().getTitle());
        shadowOf(player.mediaPlayer).invokePreparedListener();
        assertTrue(player.mediaPlayer.isPlaying());
        assertEquals("0:03", player.txt_duration.getText().toString());
    }
}
