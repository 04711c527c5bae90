/*
 * Taps SettingActivity's rows and checks the copied file, MediaStore rows, system defaults,
 * permission requests and toasts. By the asserts, rows 0 to 8 are ringtone, alarm, notification,
 * wallpaper, publisher store, share, rate, missing person and privacy policy. MediaProvider is
 * registered under the media authority and keeps each inserted row and the URI it returned, so a
 * stored default can be compared with that URI. setCanWrite flips the write-settings app-op and
 * allowAll grants everything setting a sound needs; setUp empties the provider's static lists.
 */
package com.velbezo.bhaktiringtones;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.IWallpaperManager;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** The host's part: a device's MediaStore provider, keeping the rows it is given. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static so a test can read what the activity inserted; setUp clears both lists because
         * they outlive a test.
         */
        static final List<ContentValues> rows = new ArrayList<>();
        static final List<String> uris = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        /**
         * Queries find nothing, so lookups never match an existing row.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // The id is the row count after adding, e.g. the first insert gets .../1 and the
            // second .../2.
            uris.add(ContentUris.withAppendedId(uri, rows.size()).toString());
            return Uri.parse(uris.get(uris.size() - 1));
        }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        Start.startProviders();
        MediaProvider.rows.clear();
        MediaProvider.uris.clear();
    }

    private static SettingActivity settings(boolean fromPlayer) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class);
        // The extras AudioActivity sends for Ram Dhun; without them only rows that need no track
        // are used.
        if (fromPlayer) {
            intent.putExtra("ringtone", "Ram Dhun");
            intent.putExtra("filename", R.raw.ram_dhun);
            intent.putExtra("wallpaperId", R.drawable.ram);
        }
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    private static void tap(SettingActivity activity, int row) {
        shadowOf((ListView) activity.findViewById(R.id.list)).performItemClick(row);
    }

    /** What the system's "Modify system settings" switch does. */
    private static void setCanWrite(boolean allowed) {
        // Settings.System.canWrite reads this app-op; MODE_ERRORED is how a denied switch shows.
        RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), "com.velbezo.bhaktiringtones",
                allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    private static void allowAll() {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        setCanWrite(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static String defaultFor(String setting) {
        return Settings.System.getString(RuntimeEnvironment.getApplication().getContentResolver(), setting);
    }

    @Test
    public void setRingtoneCopiesRegistersAndSetsTheDefault() throws Exception {
        allowAll();
        SettingActivity activity = settings(true);
        assertEquals("Set as Ringtone", ((TextView) ((ListView) activity.findViewById(R.id.list))
                .getChildAt(0).findViewById(R.id.name)).getText().toString());
        tap(activity, 0);

        // The ringtone is copied to Ringtones/<title> under external storage and checked byte for
        // byte; the raw stream must end exactly at the copy's length.
        File copy = new File(Environment.getExternalStorageDirectory(), "Ringtones/Ram Dhun");
        InputStream raw = activity.getResources().openRawResource(R.raw.ram_dhun);
        byte[] original = new byte[(int) copy.length()];
        new DataInputStream(raw).readFully(original);
        assertEquals(-1, raw.read());
        assertArrayEquals(original, Files.readAllBytes(copy.toPath()));

        // One row, whose _data is the copy's path and is_ringtone is true; the system ringtone
        // default becomes that row's URI.
        assertEquals(1, MediaProvider.rows.size());
        assertEquals(copy.getPath(), MediaProvider.rows.get(0).getAsString("_data"));
        assertEquals(true, MediaProvider.rows.get(0).getAsBoolean("is_ringtone"));
        assertEquals(MediaProvider.uris.get(0), defaultFor(Settings.System.RINGTONE));
        assertEquals("Ringtone has been set!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alarmAndNotificationSetTheirOwnDefault() {
        allowAll();
        SettingActivity activity = settings(true);
        // Alarm and notification each insert their own row: the first URI becomes the alarm
        // default, the second the notification default, and the ringtone default stays unset.
        tap(activity, 1);
        assertEquals("Alarm Ringtone has been set!", ShadowToast.getTextOfLatestToast());
        assertEquals(MediaProvider.uris.get(0), defaultFor(Settings.System.ALARM_ALERT));
        assertEquals(true, MediaProvider.rows.get(0).getAsBoolean("is_alarm"));
        tap(activity, 2);
        assertEquals("Notification Ringtone has been set!", ShadowToast.getTextOfLatestToast());
        assertEquals(MediaProvider.uris.get(1), defaultFor(Settings.System.NOTIFICATION_SOUND));
        assertNull(defaultFor(Settings.System.RINGTONE));
    }

    @Test
    public void withoutWriteSettingsAsksThenReplaysAfterTheGrants() {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        setCanWrite(false);
        SettingActivity activity = settings(true);
        // With write-settings denied, the tap asks for ACTION_MANAGE_WRITE_SETTINGS for this
        // package.
        tap(activity, 0);
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, asked.getAction());
        assertEquals("package:com.velbezo.bhaktiringtones", asked.getDataString());

        setCanWrite(true);
        // On return with writing allowed, storage permission is requested next and nothing is
        // inserted yet.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, null);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(MediaProvider.rows.isEmpty());

        shadowOf(activity).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant result is delivered by hand; the pending ringtone action then completes with
        // the track's title.
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Ringtone has been set!", ShadowToast.getTextOfLatestToast());
        assertEquals("Ram Dhun", MediaProvider.rows.get(0).getAsString("title"));
    }

    @Test
    public void failedRegistrationOrCopyToasts() throws Exception {
        setCanWrite(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // No MediaProvider is registered yet, so registration cannot succeed and the tap ends in
        // the failure toast.
        tap(settings(true), 0);
        assertEquals("Failed please try again.", ShadowToast.getTextOfLatestToast());

        // A file where the Ringtones folder should be: the copy fails, and nothing is registered.
        allowAll();
        File ringtones = new File(Environment.getExternalStorageDirectory(), "Ringtones");
        // The first tap may have left a copy; it and the folder are removed so a plain file can
        // take the folder's place.
        new File(ringtones, "Ram Dhun").delete();
        ringtones.delete();
        assertTrue(ringtones.createNewFile());
        // With a file where the folder should be, the copy fails: only the toast, no row and no
        // default.
        tap(settings(true), 0);
        assertEquals("Failed please try again.", ShadowToast.getTextOfLatestToast());
        assertTrue(MediaProvider.rows.isEmpty());
        assertNull(defaultFor(Settings.System.RINGTONE));
    }

    @Test
    public void wallpaperIsSetOnItsThread() throws Exception {
        WallpaperManager wallpaper = WallpaperManager.getInstance(RuntimeEnvironment.getApplication());
        // A device's wallpaper service knows the size its launcher asked for; Robolectric's says 0.
        Object globals = ReflectionHelpers.getStaticField(WallpaperManager.class, "sGlobals");
        Object service = ReflectionHelpers.getField(globals, "mService");
        // The proxy answers width and height hints with 90 and 160 and forwards every other call
        // to the original service.
        ReflectionHelpers.setField(globals, "mService", Proxy.newProxyInstance(
                IWallpaperManager.class.getClassLoader(), new Class<?>[]{IWallpaperManager.class},
                (proxy, method, args) -> method.getName().equals("getWidthHint") ? 90
                        : method.getName().equals("getHeightHint") ? 160 : method.invoke(service, args)));
        SettingActivity activity = settings(true);
        // Row 3 finishes the screen at once while the wallpaper is set on another thread; the loop
        // waits up to about 2 s for its toast.
        tap(activity, 3);
        assertTrue(activity.isFinishing());
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Wallpaper has been set!", ShadowToast.getTextOfLatestToast());
        // A pixel of the system wallpaper is read to confirm an image was set from the drawable.
        assertEquals(0xFF00796B, shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(5, 5));
    }

    @Test
    public void storeAndShareRows() {
        SettingActivity activity = settings(false);
        // Row 4 opens a market search for the publisher, row 5 a chooser whose share text has the
        // store link, and row 6 the market details page while setting dontshowagain in the
        // apprater preferences.
        tap(activity, 4);
        assertEquals("market://search?q=pub:Life OK", shadowOf(activity).getNextStartedActivity().getDataString());
        tap(activity, 5);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=com.velbezo.bhaktiringtones"));
        tap(activity, 6);
        assertEquals("market://details?id=com.velbezo.bhaktiringtones",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.getSharedPreferences("apprater", 0).getBoolean("dontshowagain", false));
    }

    @Test
    public void missingPersonAndPrivacyPolicyOpenTheirScreens() {
        SettingActivity activity = settings(false);
        tap(activity, 7);
        Intent missing = shadowOf(activity).getNextStartedActivity();
        assertEquals(MissingPersonActivity.class.getName(), missing.getComponent().getClassName());
        tap(activity, 8);
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), privacy.getComponent().getClassName());

        // Each screen must show its own string resource exactly once, and its close icon must
        // finish it.
        for (Intent intent : new Intent[]{missing, privacy}) {
            Activity screen = Start.open(intent);
            String text = screen.getString(screen instanceof MissingPersonActivity
                    ? R.string.missing_person_text : R.string.privacy_policy_text);
            ArrayList<View> shown = new ArrayList<>();
            screen.getWindow().getDecorView().findViewsWithText(shown, text, View.FIND_VIEWS_WITH_TEXT);
            assertEquals(1, shown.size());
            screen.findViewById(R.id.imageView_close).performClick();
            assertTrue(screen.isFinishing());
        }
    }
}
