package com.Brarerio.LiveWallpaper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on this machine, Robolectric playing the phone:
 * mvn -q test -Dtest=Start -Dtaps=button01,ok,ok
 * launches MainActivity as the launcher does, waits for the two settings answers, then performs
 * each tap (a button id, ok / cancel on the dialog on top, back) and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        MainActivity activity = launch();
        print(activity, "launch");
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (!tap.isEmpty()) {
                tap(activity, tap);
                print(activity, tap);
            }
        }
    }

    static MainActivity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> main = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        MainActivity activity = (MainActivity) Robolectric.buildActivity(main, intent).setup().get();
        settle();
        return activity;
    }

    /** Waits until no OkHttp call runs, then runs what the answers posted to the main thread. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 500 && callRunning(); i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean callRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            String name = thread.getName();
            if (name.startsWith("OkHttp http")
                    || name.equals("OkHttp Dispatcher") && thread.getState() != Thread.State.TIMED_WAITING) {
                return true;
            }
        }
        return false;
    }

    static void tap(Activity activity, String tap) throws Exception {
        if (tap.equals("back")) {
            activity.onBackPressed();
        } else if (tap.equals("ok") || tap.equals("cancel")) {
            top().getButton(tap.equals("ok") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        } else {
            view(activity, tap).performClick();
        }
        settle();
    }

    static View view(Activity activity, String id) {
        return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    /** The dialog on top, or null when none shows. */
    static AlertDialog top() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The last activity that the app asked for. */
    static Intent lastStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    private static void print(Activity activity, String step) {
        System.out.println("--- after " + step + (activity.isFinishing() ? " (screen left)" : ""));
        for (int n = 1; n <= 10; n++) {
            String id = String.format("button%02d", n);
            System.out.println(id + ": [" + ((Button) view(activity, id)).getText() + "]");
        }
        AlertDialog dialog = top();
        if (dialog != null) {
            System.out.println("dialog: " + shadowOf(dialog).getTitle() + " | " + shadowOf(dialog).getMessage());
        }
        Intent intent = lastStarted();
        if (intent != null) {
            System.out.println("asked for: " + intent.getAction() + " " + intent.getData() + " "
                    + intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        }
    }
}
