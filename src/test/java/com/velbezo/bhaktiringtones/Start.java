package com.velbezo.bhaktiringtones;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start on its host, Robolectric (run by the README's start command): does what the
 * system does on a phone, launches the launcher activity, lets the splash pass, starts the
 * activity it asked for and prints what that screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * The system starts a new process and creates the manifest's content providers before the
     * first activity.
     */
    static void startProviders() {
        FirebaseApp.clearInstancesForTest();
        Robolectric.setupContentProvider(FirebaseInitProvider.class,
                "com.velbezo.bhaktiringtones.firebaseinitprovider");
    }

    /** Launches the launcher activity and returns the activity it opens after the splash. */
    static Activity launch() throws InterruptedException {
        startProviders();
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
        }
        return open(next);
    }

    /** Starts the activity that an intent of the app names, as the system would. */
    static Activity open(Intent intent) {
        try {
            Class<? extends Activity> screen =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void start() throws Exception {
        AppCompatActivity screen = (AppCompatActivity) launch();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        System.out.println("Title: " + screen.getSupportActionBar().getTitle());
        printButtons(screen.findViewById(android.R.id.content));
    }

    private static void printButtons(View view) {
        if (view instanceof Button && view.getVisibility() == View.VISIBLE) {
            System.out.println("[ " + ((Button) view).getText() + " ]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printButtons(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
