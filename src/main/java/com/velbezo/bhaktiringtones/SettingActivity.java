/*
 * Runs the screen of per-sound actions that is opened with a raw audio resource id, a file name
 * and a drawable id as intent extras. List items 0 to 2 copy the audio into a Ringtones folder on
 * external storage, register it with MediaStore and make it the default ringtone, alarm or
 * notification sound. Item 3 sets the wallpaper on a background thread, and the rest open store
 * pages, a share chooser or other screens. When setRingTone lacks permission it saves its
 * arguments in the Cons fields and asks for access. onActivityResult and
 * onRequestPermissionsResult later call it again with those saved values. Most actions also report
 * an event through ConfigApp.setGAEvent.
 */
package com.velbezo.bhaktiringtones;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SettingActivity extends Activity {
    ListView list;
    ListAdapter1 adapter;
    String[] resultList;
    Context ctx;
    /**
     * The three Cons fields hold the arguments of a setRingTone call that was stopped for missing
     * permission. The permission callbacks replay them. Until such a call happens they are 0, 0
     * and null.
     */
    int filenameCons;
    int idCons;
    String ringtonenameCons;
    /**
     * Inverted after every setRingTone attempt that had permission, whether it succeeded or not.
     */
    Boolean flag;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_list);
        ctx = this;

        list = findViewById(R.id.list);

        flag = false;

        ConfigApp.setGAScreenName(this, "SettingActivity", false);
        Intent intent = getIntent();
        // These are fallbacks for when the extras are absent. The ringtone name has no fallback
        // and may be null.
        final int filename = intent.getIntExtra("filename", R.raw.gayatri_mantra);
        final String ringtonename = intent.getStringExtra("ringtone");
        final int wallpaperId = intent.getIntExtra("wallpaperId", R.drawable.ganesh);

        ImageView imageView_close = findViewById(R.id.imageView_close);

        imageView_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SettingActivity.this.onBackPressed();
            }
        });
        resultList = getResources().getStringArray(R.array.god_array1);
        adapter = new ListAdapter1(SettingActivity.this, resultList);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Positions follow the order of god_array1. Items 0, 1 and 2 pass idCons 0
                // (ringtone), 1 (alarm) and 2 (notification) to setRingTone.
                switch (position) {
                    case 0:
                        setRingTone(filename, ringtonename, 0);
                        ConfigApp.setGAEvent(SettingActivity.this, "Action", "SetRingtone", "" + ringtonename);
                        break;
                    case 1:
                        setRingTone(filename, ringtonename, 1);
                        ConfigApp.setGAEvent(SettingActivity.this, "Action", "SetAlarm", "" + ringtonename);
                        break;
                    case 2:
                        setRingTone(filename, ringtonename, 2);
                        ConfigApp.setGAEvent(SettingActivity.this, "Action", "SetNotification", "" + ringtonename);
                        break;
                    case 3:
                        setWallpaper(wallpaperId);
                        ConfigApp.setGAEvent(SettingActivity.this, "Action", "SetWallpaper", "" + wallpaperId);
                        break;
                    case 4:
                        try {
                            // If no app handles the market URI, the exception is swallowed and no
                            // event is reported.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Life OK")));
                            ConfigApp.setGAEvent(SettingActivity.this, "Action", "Rate", "");
                        } catch (ActivityNotFoundException e) {
                        }
                        break;
                    case 5:
                        try {

                            // Builds a plain-text share of the store link for this package. The
                            // user picks the target app from a chooser titled "choose one".
                            Intent i = new Intent(Intent.ACTION_SEND);
                            i.setType("text/plain");
                            i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                            StringBuilder sba = new StringBuilder();

                            sba.append("Let me recommend you this application \n\n");
                            sba.append("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName() + "\n");
                            i.putExtra(Intent.EXTRA_TEXT, sba.toString());
                            startActivity(Intent.createChooser(i, "choose one"));
                            ConfigApp.setGAEvent(SettingActivity.this, "Action", "Share", "");
                        } catch (Exception e) {

                        }
                        break;

                    case 6:
                        try {
                            // The apprater preference below is written even when the store page
                            // could not be opened.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));
                        } catch (ActivityNotFoundException e) {
                        }
                        // commit() writes synchronously before the event is logged.
                        SharedPreferences prefs = getSharedPreferences("apprater", MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("dontshowagain", true);
                        editor.commit();
                        ConfigApp.setGAEvent(SettingActivity.this, "Action", "Rate", "");
                        break;
                    case 7:
                        startActivity(new Intent(SettingActivity.this, MissingPersonActivity.class));
                        ConfigApp.setGAEvent(SettingActivity.this, "Action", "MissingPersonActivity", "");
                        break;
                    case 8://set PrivacyPolicy
                        startActivity(new Intent(SettingActivity.this, PrivacyPolicyActivity.class));
                        ConfigApp.setGAEvent(SettingActivity.this, "Action", "PrivacyPolicyActivity", "");
                        break;
                    default:
                        break;
                }
            }

        });
    }

    /**
     * Request code 100 comes back from the write-settings screen opened by setRingTone. If that
     * access is now granted, storage permission is checked next. A storage grant replays the saved
     * call directly, otherwise a runtime request follows, whose answer arrives in
     * onRequestPermissionsResult. If write-settings access is still missing, nothing happens.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(this)) {
                    if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        setRingTone(filenameCons, ringtonenameCons, idCons);
                    } else {
                        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                    }
                }
            }
        }
    }

    /**
     * The request code is not checked. Any grant in the first slot replays the saved setRingTone
     * call, which re-checks both permissions itself.
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setRingTone(filenameCons, ringtonenameCons, idCons);
        }
    }

    /**
     * On API 23 and above, both write-settings access and storage permission are needed. Without
     * storage permission a runtime request is made. Without write-settings access the system
     * settings screen is opened for this package. Below API 23, permission is assumed. In every
     * case without permission the arguments are saved for replay and nothing is copied.
     */
    public void setRingTone(int filenameCons, String ringtonenameCons, int idCons) {
        Boolean hasPermission = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(this)) {
                if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    hasPermission = true;
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                }
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                hasPermission = true;
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 100);
            }
        } else {
            hasPermission = true;
        }

        if (hasPermission) {

            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // Free space in bytes is blocks times block size. The scaled value is only logged, and
            // the copy goes ahead whatever it is.
            double sdAvailSize = (double) stat.getAvailableBlocks() * (double) stat.getBlockSize();
            double megAvailable = sdAvailSize / 1.0485783E7;

            Log.d("MB", "" + megAvailable);

            Exception copyError = null;
            try {
                File sdCard = Environment.getExternalStorageDirectory();

                // The target folder is a fixed Ringtones directory under the external storage
                // root, and the file takes the given ringtone name unchanged.
                File dir = new File(sdCard + "/Ringtones");

                // mkdir() failure is not checked. The FileOutputStream below then throws, and the
                // failure is toasted below.
                if (!(dir.exists() && dir.isDirectory())) {
                    dir.mkdir();
                }
                Log.d("CURRENT PATH", dir.getPath());

                // FileOutputStream truncates an existing file of the same name, so choosing the
                // same sound again overwrites the earlier copy.
                FileOutputStream outputStream = new FileOutputStream(new File(dir.getPath(), ringtonenameCons));

                InputStream in = getResources().openRawResource(filenameCons);

                // Copies in 1 KB chunks until read() returns -1 at end of stream. A copy failure
                // is kept, and registration then fails with it.
                byte[] buff = new byte[1024];
                int read = 0;

                while ((read = in.read(buff)) > 0) {
                    outputStream.write(buff, 0, read);
                }

                outputStream.close();
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
                copyError = e;
            }

            try {
                // Rethrowing here sends a copy failure to the single Throwable handler below. Copy
                // and registration failures therefore share the same toast.
                if (copyError != null) {
                    throw copyError;
                }
                // This path must match the file written above, because the MediaStore row is found
                // and deleted by this exact DATA value.
                String path = Environment.getExternalStorageDirectory() + "/Ringtones/" + ringtonenameCons;

                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, path);
                values.put(MediaStore.MediaColumns.TITLE, ringtonenameCons);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
                values.put(MediaStore.MediaColumns.SIZE, 2030);

                // The current default title is reduced to the text inside its first pair of
                // parentheses, when '(' is found after index 0. For example, "Default (Om)"
                // becomes "Om". Without a default ringtone the placeholder "<Unknown>" stays, and
                // it will not match a real name.
                Ringtone ringtone = RingtoneManager.getRingtone(SettingActivity.this, Settings.System.DEFAULT_RINGTONE_URI);
                String ringtoneCurrentName = "<Unknown>";

                if (ringtone != null) {
                    ringtoneCurrentName = ringtone.getTitle(SettingActivity.this);

                    int openIndex = ringtoneCurrentName.indexOf("(");
                    int closeIndex = ringtoneCurrentName.indexOf(")");

                    if ((openIndex > 0) && (closeIndex > 0)) {
                        ringtoneCurrentName = ringtoneCurrentName.substring(openIndex + 1, closeIndex);
                    }

                }

                // The notification default title goes through the same reduction, so it can be
                // compared with the chosen name below.
                Ringtone notificationRingtone = RingtoneManager.getRingtone(SettingActivity.this, Settings.System.DEFAULT_NOTIFICATION_URI);
                String notificationCurrentName = "<Unknown>";

                if (notificationRingtone != null) {
                    notificationCurrentName = notificationRingtone.getTitle(SettingActivity.this);

                    int openIndex = notificationCurrentName.indexOf("(");
                    int closeIndex = notificationCurrentName.indexOf(")");

                    if ((openIndex > 0) && (closeIndex > 0)) {
                        notificationCurrentName = notificationCurrentName.substring(openIndex + 1, closeIndex);
                    }

                }

                // The alarm default title goes through the same reduction.
                Ringtone alarmRingtone = RingtoneManager.getRingtone(SettingActivity.this, Settings.System.DEFAULT_ALARM_ALERT_URI);
                String alarmCurrentName = "<Unknown>";

                if (alarmRingtone != null) {
                    alarmCurrentName = alarmRingtone.getTitle(SettingActivity.this);

                    int openIndex = alarmCurrentName.indexOf("(");
                    int closeIndex = alarmCurrentName.indexOf(")");

                    if ((openIndex > 0) && (closeIndex > 0)) {
                        alarmCurrentName = alarmCurrentName.substring(openIndex + 1, closeIndex);
                    }


                }

                // The chosen role's flag is always set. idCons 0 means ringtone, 2 means
                // notification, and any other value means alarm. A role whose current default
                // title already equals this name also keeps its flag, because the old row is
                // deleted below and the new row has to stand in for it.
                values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                if (idCons == 0) {
                    values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                    if (notificationCurrentName.equals(ringtonenameCons)) {
                        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                    }
                    if (alarmCurrentName.equals(ringtonenameCons)) {
                        values.put(MediaStore.Audio.Media.IS_ALARM, true);
                    }
                } else if (idCons == 2) {
                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                    if (ringtoneCurrentName.equals(ringtonenameCons)) {
                        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                    }
                    if (alarmCurrentName.equals(ringtonenameCons)) {
                        values.put(MediaStore.Audio.Media.IS_ALARM, true);
                    }
                } else {
                    values.put(MediaStore.Audio.Media.IS_ALARM, true);
                    if (notificationCurrentName.equals(ringtonenameCons)) {
                        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                    }
                    if (ringtoneCurrentName.equals(ringtonenameCons)) {
                        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                    }
                }

                // The row with the same DATA path is deleted first, so inserting again creates one
                // fresh row instead of a duplicate. insert returns the new row's Uri, which the
                // defaults below point to.
                Uri uri = MediaStore.Audio.Media.getContentUriForPath(path);
                getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{path});

                Uri newUri = getContentResolver().insert(uri, values);

                // A default is re-pointed when it is the chosen role, or when it already used this
                // name and its old row was just deleted.
                if (ringtoneCurrentName.equals(ringtonenameCons) || idCons == 0) {
                    RingtoneManager.setActualDefaultRingtoneUri(ctx, RingtoneManager.TYPE_RINGTONE, newUri);
                }

                if (notificationCurrentName.equals(ringtonenameCons) || idCons == 2) {
                    RingtoneManager.setActualDefaultRingtoneUri(ctx, RingtoneManager.TYPE_NOTIFICATION, newUri);
                }

                if (alarmCurrentName.equals(ringtonenameCons) || idCons == 1) {
                    RingtoneManager.setActualDefaultRingtoneUri(ctx, RingtoneManager.TYPE_ALARM, newUri);
                }

                // Only idCons 0, 1 and 2 show a success toast. Other values finish silently.
                switch (idCons) {
                    case 0:
                        Toast.makeText(
                                getApplicationContext(),
                                "Ringtone has been set!",
                                Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        Toast.makeText(
                                getApplicationContext(),
                                "Alarm Ringtone has been set!",
                                Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        Toast.makeText(
                                getApplicationContext(),
                                "Notification Ringtone has been set!",
                                Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            } catch (Throwable t) {
                // Any failure while copying, registering or setting, including a null insert
                // result, lands here.
                Toast.makeText(
                        getApplicationContext(),
                        "Failed please try again.",
                        Toast.LENGTH_SHORT).show();
                Log.d("Exception", "catch exception" + t);
            }

            // This runs after both success and failure.
            flag = !flag;

        } else {
            // The values are kept so the permission callbacks can call setRingTone again with the
            // same sound.
            this.filenameCons = filenameCons;
            this.ringtonenameCons = ringtonenameCons;
            this.idCons = idCons;
        }
    }

    /**
     * The activity finishes at once, and the wallpaper is then set on a new thread. The raw
     * resource is decoded and scaled to the wallpaper manager's desired minimum width and height,
     * which can stretch it. The original bitmap is recycled before the scaled one is applied. Each
     * toast is posted through runOnUiThread using the application context.
     */
    public void setWallpaper(final int wallpaperId) {
        finish();
        Thread t = new Thread() {
            public void run() {
                try {
                    WallpaperManager myWallpaperManager = WallpaperManager
                            .getInstance(SettingActivity.this);
                    InputStream is = getResources().openRawResource(wallpaperId);

                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    // With the filter flag set to true, the resize uses smoothing.
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap,
                            myWallpaperManager.getDesiredMinimumWidth(),
                            myWallpaperManager.getDesiredMinimumHeight(),
                            true);
                    bitmap.recycle();
                    myWallpaperManager.setBitmap(scaledBitmap);
                    SettingActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(
                                    getApplicationContext(),
                                    "Wallpaper has been set!",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Resources.NotFoundException e) {
                    // Every catch below shows the same failure toast. Only this one skips printing
                    // the stack trace.
                    SettingActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(
                                    getApplicationContext(),
                                    "Failed please try again.",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    SettingActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(
                                    getApplicationContext(),
                                    "Failed please try again.",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    SettingActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(
                                    getApplicationContext(),
                                    "Failed please try again.",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    SettingActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(
                                    getApplicationContext(),
                                    "Failed please try again.",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        };
        t.start();
    }
}
