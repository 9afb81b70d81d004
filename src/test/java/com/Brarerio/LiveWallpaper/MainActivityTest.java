/*
 * Robolectric tests that drive MainActivity through Start's helpers against a small HTTP server on
 * localhost:8000, which answers the two settings paths /intervalo and /activador. Each test serves
 * the answers first, because launch waits until OkHttp calls finish and their results reach the
 * main thread. It then taps buttons and dialog buttons and checks the button labels, the title and
 * message of the dialog on top, the last intent the app started and the stored preferences. The
 * server field is the one piece of shared state, and stopServer clears it after each test.
 */
package com.Brarerio.LiveWallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.geniusapps.videowallpaper.VideoWallpaper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The four buttons that read "Unlock" when the activador answer locks them; every other button
     * keeps its video label.
     */
    private static final int[] LOCKABLE = {R.id.button01, R.id.button04, R.id.button06, R.id.button08};

    /**
     * Null means nothing listens on port 8000, so the app's settings requests fail; tests set it
     * to null after stopping it so that stopServer skips it.
     */
    private HttpServer server;

    /** Serves the two remote settings where URL1 and URL2 point. */
    private void serve(String intervalo, String activador) throws IOException {
        // The port is fixed, so a running server must be stopped before serve is called again or
        // create fails to bind.
        server = HttpServer.create(new InetSocketAddress("localhost", 8000), 0);
        answer("/intervalo", intervalo);
        answer("/activador", activador);
        server.start();
    }

    private void answer(String path, String body) {
        server.createContext(path, exchange -> {
            // The length counts chars, which equals the byte count only for single-byte bodies
            // like the ASCII answers used here.
            exchange.sendResponseHeaders(200, body.length());
            exchange.getResponseBody().write(body.getBytes());
            exchange.close();
        });
    }

    /**
     * Tests that never call serve leave server null, hence the check.
     */
    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Start.tap settles after each tap, so a dialog opened by one tap is already on top for a
     * following "ok" or "cancel".
     */
    private static void tap(Activity activity, String... taps) throws Exception {
        for (String tap : taps) {
            Start.tap(activity, tap);
        }
    }

    /**
     * Works for the buttons and for the stub AdView banner, since both are TextViews.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Throws if no dialog shows, because Start.top() then returns null.
     */
    private static String title() {
        return shadowOf(Start.top()).getTitle().toString();
    }

    private static String message() {
        return shadowOf(Start.top()).getMessage().toString();
    }

    /**
     * Each lockable button must read "Unlock" exactly when locked is true.
     */
    private static void assertLocked(Activity activity, boolean locked) {
        for (int id : LOCKABLE) {
            assertEquals(locked, text(activity, id).equals("Unlock"));
        }
    }

    @Test
    public void startsWithTenButtonsAndTheBanner() throws Exception {
        // No server runs here, so the settings requests fail and only the layout and the stub
        // banner are checked.
        MainActivity activity = Start.launch();
        for (int n = 1; n <= 10; n++) {
            assertNotNull(Start.view(activity, String.format("button%02d", n)));
        }
        assertEquals("Ad", text(activity, R.id.adView));
    }

    @Test
    public void switchOneLocksButtons1468AndZeroOrNoAnswerDoesNot() throws Exception {
        serve("3", "1");
        MainActivity activity = Start.launch();
        assertLocked(activity, true);
        // Locking leaves the other buttons' labels alone.
        assertEquals("Video 2", text(activity, R.id.button02));
        server.stop(0);
        serve("3", "0");
        assertLocked(Start.launch(), false);
        server.stop(0);
        server = null;
        // With no server answering, the buttons stay unlocked.
        assertLocked(Start.launch(), false);
        serve("3", "1\n");
        // A trailing newline after "1" still locks.
        assertLocked(Start.launch(), true);
    }

    @Test
    public void buttonCopiesItsVideoOnceAndOpensTheChooserForTheVideoWallpaper() throws Exception {
        serve("3", "0");
        MainActivity activity = Start.launch();
        tap(activity, "button02");
        File file = new File(Environment.getExternalStorageDirectory(), "spider2.mp4");
        // The first tap copies the asset byte for byte to the root of external storage.
        assertArrayEquals(activity.getAssets().open("spider2.mp4").readAllBytes(), Files.readAllBytes(file.toPath()));
        Intent chooser = Start.lastStarted();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(activity, VideoWallpaper.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        assertEquals(file.getPath(), activity.getSharedPreferences("MY_PREF", 0).getString("pagePath", null));
        // Overwriting the copy with one byte and tapping again proves that an existing file is not
        // copied again.
        Files.write(file.toPath(), new byte[] {1});
        tap(activity, "button02");
        assertArrayEquals(new byte[] {1}, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void interstitialShowsOnTheFourthSetWithIntervalThreeAndOnEverySetWithoutAnswer() throws Exception {
        // With interval 3, the first three sets show nothing and the fourth shows the stub
        // interstitial; the trailing-newline variant must behave the same.
        for (String intervalo : new String[] {"3", "3\n"}) {
            serve(intervalo, "0");
            MainActivity activity = Start.launch();
            for (int i = 0; i < 3; i++) {
                tap(activity, "button02");
                assertNull(Start.top());
            }
            tap(activity, "button02");
            assertEquals("Ad", title());
            // Closing the ad leaves no dialog showing, which the next round's
            // assertNull(Start.top()) needs.
            tap(activity, "cancel");
            server.stop(0);
        }
        server = null;
        // Without any answer, the very first set already shows the ad.
        MainActivity activity = Start.launch();
        tap(activity, "button02");
        assertEquals("Ad", title());
        tap(activity, "cancel");
        // Unreadable answers act like no answer: nothing locks and the ad shows on the first set.
        serve("x", "x");
        activity = Start.launch();
        assertLocked(activity, false);
        tap(activity, "button02");
        assertEquals("Ad", title());
    }

    /**
     * Callers serve interval 100, so no interstitial shows before the rating prompt; five taps of
     * button03 pass quietly and the sixth opens the prompt, which is an AlertDialog that top()
     * sees.
     */
    private static MainActivity promptOnTheSixthSet() throws Exception {
        MainActivity activity = Start.launch();
        for (int i = 0; i < 5; i++) {
            tap(activity, "button03");
        }
        assertNull(Start.top());
        tap(activity, "button03");
        assertEquals(activity.getString(R.string.txt16), title());
        return activity;
    }

    @Test
    public void ratingOfFiveOffersTheStoreAndThePromptNeverReturns() throws Exception {
        serve("100", "0");
        MainActivity activity = promptOnTheSixthSet();
        // The first ok submits the stars at their default rating.
        tap(activity, "ok");
        assertEquals(activity.getString(R.string.txt13), message());
        tap(activity, "ok");
        Intent store = Start.lastStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.Brarerio.LiveWallpaper"), store.getData());
        // Eleven more sets would reach the point where a declined prompt returns, yet none shows,
        // because valora is stored.
        for (int i = 0; i < 11; i++) {
            tap(activity, "button03");
        }
        assertNull(Start.top());
        assertTrue(activity.getSharedPreferences("MYPREFS", 0).getBoolean("valora", false));
    }

    @Test
    public void ratingOfThreeOnlyThanks() throws Exception {
        serve("100", "0");
        MainActivity activity = promptOnTheSixthSet();
        // The rating dialog builds its RatingBar in code, so the test finds it in the decor view
        // to change the stars.
        find(Start.top().getWindow().getDecorView()).setRating(3);
        tap(activity, "ok");
        assertEquals(activity.getString(R.string.txt14), message());
        tap(activity, "ok");
        // getAction is called on the result, so some intent must have been started by then.
        assertNotEquals(Intent.ACTION_VIEW, Start.lastStarted().getAction());
        assertTrue(activity.getSharedPreferences("MYPREFS", 0).getBoolean("valora", false));
    }

    @Test
    public void declinedPromptReturnsOnTheEleventhSetAfter() throws Exception {
        serve("100", "0");
        MainActivity activity = promptOnTheSixthSet();
        tap(activity, "cancel");
        // After a decline, ten sets pass without the prompt and it returns on the eleventh.
        for (int i = 0; i < 10; i++) {
            tap(activity, "button03");
        }
        assertNull(Start.top());
        tap(activity, "button03");
        assertEquals(activity.getString(R.string.txt16), title());
    }

    /**
     * A depth-first search that returns the first RatingBar under view, or null if there is none;
     * views that are not ViewGroups end the loop at once.
     */
    private static RatingBar find(View view) {
        if (view instanceof RatingBar) {
            return (RatingBar) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RatingBar found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void lockedButtonSetsTheReducedVideoAndOffersTheUnlock() throws Exception {
        serve("3", "1");
        MainActivity activity = Start.launch();
        // A locked button still sets a wallpaper, namely the reduced sd video, then offers the
        // unlock dialog.
        tap(activity, "button04");
        assertTrue(activity.getSharedPreferences("MY_PREF", 0).getString("pagePath", "").endsWith("/spider4sd.mp4"));
        assertEquals(activity.getString(R.string.titlehd), title());
        tap(activity, "cancel");
        assertNull(Start.top());
        assertLocked(activity, true);
    }

    @Test
    public void followingTheAdUnlocksForGood() throws Exception {
        serve("3", "1");
        MainActivity activity = Start.launch();
        // The first ok accepts the unlock offer and shows the stub ad; the second ok presses its
        // "Open", which calls onAdLeftApplication before onAdClosed.
        tap(activity, "button01", "ok", "ok");
        assertEquals(activity.getString(R.string.congrats), title());
        assertLocked(activity, false);
        // checkboton persists the unlock, which is why the new launch below stays unlocked.
        assertTrue(activity.getSharedPreferences("MYPREFS", 0).getBoolean("checkboton", false));
        tap(activity, "ok", "button01");
        // Once unlocked, button01 sets the full video instead of the sd one.
        assertTrue(activity.getSharedPreferences("MY_PREF", 0).getString("pagePath", "").endsWith("/spider1.mp4"));
        assertLocked(Start.launch(), false);
    }

    @Test
    public void closingTheAdWithoutFollowingItShowsTheErrorAndReloadsTheAd() throws Exception {
        serve("3", "1");
        MainActivity activity = Start.launch();
        // The ad's "Close" calls only onAdClosed, which gives the error dialog and keeps the lock.
        tap(activity, "button01", "ok", "cancel");
        assertEquals(activity.getString(R.string.error), title());
        assertLocked(activity, true);
        tap(activity, "ok", "button01", "ok");
        // The stub ad clears its loaded flag when shown, so it showing again proves that a new ad
        // was loaded.
        assertEquals("Ad", title());
    }

    @Test
    public void backDoesNotLeaveTheScreen() throws Exception {
        MainActivity activity = Start.launch();
        tap(activity, "back");
        // Back is handled without finishing the activity.
        assertFalse(activity.isFinishing());
    }
}
