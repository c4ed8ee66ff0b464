/*
 * Drives the IR remote screens, the splash screen and the exit dialog under Robolectric, with
 * IrEmitterShadow recording every transmission in its sent list. Before each test the list is
 * cleared and TUTORIAL_YN is saved as Y, so the tutorial stays closed unless a test resets it.
 * remote() fits an emitter when asked, builds the screen and idles 100 ms. sentBytes turns the
 * last recorded pattern back into four bytes, and find searches the view tree for a TextView with
 * exactly the given text.
 */
package com.sollara.remotelg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.tvremote.ui.UiHelper;
import appupdate.PrefsHelper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.IrEmitterShadow;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = IrEmitterShadow.class)
public class RemoteTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void tutorialSeenNothingSent() {
        IrEmitterShadow.sent.clear();
        PrefsHelper.putString("TUTORIAL_YN", "Y", app);
    }

    /**
     * Advances the main looper's clock by ms and runs everything that falls due by then, such as
     * the splash screen's delayed start.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * IrEmitterShadow.fit runs before the build, so the screen is created with an emitter already
     * present; with emitter false the screen has none, which the no-IR test relies on.
     */
    private Activity remote(Class<? extends Activity> screen, boolean emitter) {
        if (emitter) IrEmitterShadow.fit(app);
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        idle(100);
        return activity;
    }

    /**
     * Depth-first, checking the view itself before its children; it returns the first exact match,
     * or null when nothing in the tree shows text.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Asserts that the latest dialog is still showing before handing back its decor view for find.
     */
    private static View dialogView() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    private static void press(Activity activity, int keyId) {
        activity.findViewById(keyId).performClick();
    }

    /** Reads the last transmission back as the protocol describes it: leader, then 4 bytes LSB first. */
    private static int[] sentBytes(int leaderMark) {
        IrEmitterShadow.Sent sent = IrEmitterShadow.sent.get(IrEmitterShadow.sent.size() - 1);
        assertEquals(38000, sent.frequency);
        int[] p = sent.pattern;
        // 67 timings: a leader mark and a 4500 space, then 32 bits as mark-and-space pairs (64
        // values), then one closing 560 mark.
        assertEquals(67, p.length);
        // The leader mark differs between the screens: the tests below expect 9000 for
        // MainRemoteLGActivity and 4500 for MainRemoteSSActivity.
        assertEquals(leaderMark, p[0]);
        assertEquals(4500, p[1]);
        int[] bytes = new int[4];
        for (int bit = 0; bit < 32; bit++) {
            assertEquals(560, p[2 + 2 * bit]);
            int space = p[3 + 2 * bit];
            assertTrue(space == 560 || space == 1690);
            // A 1690 space is a 1 bit. Bit 10, for example, lands in bytes[10 / 8] = bytes[1] as 1
            // << (10 % 8) = 4.
            if (space == 1690) bytes[bit / 8] |= 1 << (bit % 8);
        }
        assertEquals(560, p[66]);
        return bytes;
    }

    /**
     * RT_MODE is saved only when given, so null tests the default. The splash must be finishing
     * after 2 s, and the class of the activity it started is returned.
     */
    private String startedFromSplash(String rtMode) {
        if (rtMode != null) PrefsHelper.putString("RT_MODE", rtMode, app);
        Activity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        idle(2000);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theStartOpensTheRemoteOfTheSavedModeAndTheTutorialOnce() {
        assertEquals(MainRemoteLGActivity.class.getName(), startedFromSplash(null));
        assertEquals(MainRemoteLGActivity.class.getName(), startedFromSplash("LG"));
        assertEquals(MainRemoteSSActivity.class.getName(), startedFromSplash("SS"));
        // a tap before the ad load has ended opens the remote once
        Activity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        splash.findViewById(R.id.btnStart).performClick();
        idle(2000);
        assertNotNull(shadowOf(splash).getNextStartedActivity());
        // A second read is null: the early tap and the timed start together started exactly one
        // activity.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // With TUTORIAL_YN at Y from setup, the remote starts nothing; after it is set to N, the
        // remote opens HelperPopupActivity first.
        assertNull(shadowOf(remote(MainRemoteLGActivity.class, true)).getNextStartedActivity());
        PrefsHelper.putString("TUTORIAL_YN", "N", app);
        Intent first = shadowOf(remote(MainRemoteLGActivity.class, true)).getNextStartedActivity();
        assertEquals(HelperPopupActivity.class.getName(), first.getComponent().getClassName());
    }

    @Test
    public void keysSendTheirBrandsPatterns() {
        // Each screen's own leader mark is checked along with the four bytes it sends.
        press(remote(MainRemoteLGActivity.class, true), R.id.key_power);
        assertArrayEquals(new int[] {0x04, 0xFB, 0x08, 0xF7}, sentBytes(9000));

        press(remote(MainRemoteSSActivity.class, true), R.id.key_volup);
        assertArrayEquals(new int[] {0x07, 0x07, 0x07, 0xF8}, sentBytes(4500));
    }

    @Test
    public void withoutAnEmitterAKeyShowsTheNoIrDialog() {
        // With no emitter fitted, a key press shows the no-IR dialog and records no transmission.
        press(remote(MainRemoteLGActivity.class, false), R.id.key_power);
        assertNotNull(find(dialogView(), "적외선 센서가 없는 폰이에요"));
        assertTrue(IrEmitterShadow.sent.isEmpty());
    }

    @Test
    public void theOtherBrandsTabSavesTheModeAndTheNewPanelSendsItsCodes() {
        IrEmitterShadow.fit(app);
        ActivityController<MainRemoteLGActivity> controller = Robolectric.buildActivity(MainRemoteLGActivity.class).setup();
        Activity activity = controller.get();
        // One tap on the other brand's tab must save RT_MODE as SS, change UiHelper.colorPrimary,
        // replace the panel title and switch the power key to the other pattern, all within the
        // same activity.
        find(activity.getWindow().getDecorView(), "삼성 TV").performClick();

        assertEquals("SS", PrefsHelper.getString("RT_MODE", "LG", app));
        assertEquals(0xFF3B5BDB, UiHelper.colorPrimary);
        assertNotNull(find(activity.getWindow().getDecorView(), "삼성 TV 리모콘"));
        press(activity, R.id.key_power);
        assertArrayEquals(new int[] {0x07, 0x07, 0x02, 0xFD}, sentBytes(4500));

        // Rotated (recreated), it keeps the picked brand.
        press(controller.recreate().get(), R.id.key_volup);
        assertArrayEquals(new int[] {0x07, 0x07, 0x07, 0xF8}, sentBytes(4500));
    }

    @Test
    public void theWifiTabListsTheSavedTvsAndALongPressRemovesOne() {
        // Two saved TVs are stored as a JSON list under wifi_tvs, for the Wi-Fi TV tab to show.
        app.getSharedPreferences("wifi_tvs", 0).edit().putString("list",
                "[{\"id\":\"a\",\"name\":\"거실 TV\",\"ip\":\"127.0.0.1\",\"brand\":\"LG\"},"
                + "{\"id\":\"b\",\"name\":\"안방 TV\",\"ip\":\"127.0.0.1\",\"brand\":\"SAMSUNG\"}]").apply();
        Activity activity = remote(MainRemoteLGActivity.class, true);
        View screen = activity.getWindow().getDecorView();
        find(screen, "Wi-Fi TV").performClick();
        assertTrue(find(screen, "안방 TV").isShown());

        ((View) find(screen, "거실 TV").getParent().getParent()).performLongClick();
        // The long press above goes to the name's grandparent, the row holding it, and opens a
        // dialog whose delete text is tapped here.
        find(dialogView(), "지우기").performClick();

        assertNull(find(screen, "거실 TV"));
        assertTrue(find(screen, "안방 TV").isShown());
        // An indexOf of -1 shows that the removed TV is gone from the saved JSON as well as from
        // the screen.
        assertEquals(-1, app.getSharedPreferences("wifi_tvs", 0).getString("list", "").indexOf("거실"));
    }

    @Test
    public void backShowsTheExitTilesAndAMissingAppsTileOffersItsStorePage() {
        Activity activity = remote(MainRemoteLGActivity.class, true);
        // A full back press, down then up, opens the exit dialog with its closeTiles; the last
        // assertion checks the activity still is not finishing after the store page has opened.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        ViewGroup tiles = ShadowDialog.getLatestDialog().findViewById(R.id.closeTiles);
        assertEquals(3, tiles.getChildCount());
        // The first of the three tiles stands for an app that is not installed, so it opens an
        // AlertDialog whose positive button leads to that app's store page.
        tiles.getChildAt(0).performClick();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle(0) runs only what is already due, without moving the clock.
        idle(0);

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.goodappsoftware.dichan", store.getDataString());
        assertTrue(!activity.isFinishing());
    }
}
