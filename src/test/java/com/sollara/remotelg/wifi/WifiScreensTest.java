/*
 * Drives the Wi-Fi screens UkWifiTvActivity and UkWifiRemoteActivity under Robolectric, against a
 * StandInTv that is started before each test and stopped after it. The clients' threads post to
 * the main looper, so await keeps idling it every 20 ms until a condition holds. find locates
 * views by text, or an EditText by its hint. openRemote saves a TvDevice and opens the remote with
 * its id as the tv_id extra.
 */
package com.sollara.remotelg.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import common.TvDevice;

import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInTv;

@RunWith(RobolectricTestRunner.class)
public class WifiScreensTest {
    private StandInTv tv;

    @Before
    public void startTv() throws Exception {
        tv = new StandInTv().start();
    }

    @After
    public void stopTv() {
        tv.stop();
    }

    /** The first view under root that is a TextView showing text, or an EditText hinting it. */
    static <T extends View> T find(View root, String text) {
        // An EditText is also a TextView, so it matches on its text first and on its hint
        // otherwise.
        if (root instanceof TextView && (text.equals(((TextView) root).getText().toString())
                || root instanceof EditText && text.equals(String.valueOf(((EditText) root).getHint())))) {
            @SuppressWarnings("unchecked") T found = (T) root;
            return found;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs the main looper, where the clients' threads post, until done (at most 15 s). */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Idles, checks, then fails once 15 s have passed; the sleep gives the client threads time
        // to post.
        for (long end = System.currentTimeMillis() + 15_000; ; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    static UkWifiRemoteActivity openRemote(String brand) {
        TvDevice device = new TvDevice(brand, "방 TV", "127.0.0.1");
        device.save(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(UkWifiRemoteActivity.class,
                new Intent().putExtra("tv_id", device.id)).setup().get();
    }

    static boolean connected(UkWifiRemoteActivity remote) {
        // Connected means the header footer shows the connected text followed by the saved TV
        // name.
        return "연결됨 · 방 TV".equals(remote.header.footerText.getText().toString());
    }

    @Test
    public void finderSavesTheTvAndOpensItsRemote() throws Exception {
        UkWifiTvActivity finder = Robolectric.buildActivity(UkWifiTvActivity.class,
                new Intent().putExtra("brand", "LG")).setup().get();
        View root = finder.getWindow().getDecorView();

        // With no address entered: a toast, nothing saved, nothing started, and the finder stays
        // open.
        find(root, "연결하기").performClick();
        assertEquals("TV 주소(IP)를 넣어 주세요.", ShadowToast.getTextOfLatestToast());
        assertEquals("[]", finder.getSharedPreferences("wifi_tvs", 0).getString("list", "[]"));
        assertNull(shadowOf(finder).getNextStartedActivity());
        assertFalse(finder.isFinishing());

        ((EditText) find(root, "예: 192.168.0.10")).setText(" 127.0.0.1 ");
        ((EditText) find(root, "이름 (예: 거실 TV · 비우면 주소)")).setText("거실 TV");
        // The spaces around the typed address must be trimmed before saving, and tapping this
        // brand tile replaces the brand from the extra, so SONY is saved.
        find(root, "소니").performClick();
        find(root, "연결하기").performClick();

        JSONArray list = new JSONArray(finder.getSharedPreferences("wifi_tvs", 0).getString("list", "[]"));
        assertEquals(1, list.length());
        JSONObject tv = list.getJSONObject(0);
        assertEquals("SONY", tv.getString("brand"));
        assertEquals("127.0.0.1", tv.getString("ip"));
        assertEquals("거실 TV", tv.getString("name"));
        Intent started = shadowOf(finder).getNextStartedActivity();
        assertEquals(UkWifiRemoteActivity.class.getName(), started.getComponent().getClassName());
        // The remote opens with the id of the TV just saved, and the finder finishes.
        assertEquals(tv.getString("id"), started.getStringExtra("tv_id"));
        assertTrue(finder.isFinishing());
    }

    @Test
    public void remoteDrivesARoku() throws Exception {
        UkWifiRemoteActivity remote = openRemote("ROKU");
        await(() -> connected(remote));
        // Keys are found by their RemoteKey tag.
        remote.getWindow().getDecorView().findViewWithTag(RemoteClient.RemoteKey.VOL_UP).performClick();
        assertTrue(tv.awaitKey("ROKU VolumeUp", 5000));
    }

    @Test
    public void anErrorBeforeConnectingLeavesTheNotConnectedStatus() throws Exception {
        tv.stop();
        UkWifiRemoteActivity remote = openRemote("ROKU");
        // Waits for the message view to show, then checks that the footer still reads not
        // connected.
        await(() -> remote.messageView.getVisibility() == View.VISIBLE);
        assertEquals("연결 안 됨", remote.header.footerText.getText().toString());
        assertEquals("TV 에 연결하지 못했어요 · TV 가 켜져 있고 폰과 같은 Wi-Fi 인지 확인해 주세요", remote.messageView.getText().toString());
    }

    @Test
    public void sonyWithoutPskAsksForItThenUsesTheTypedOne() throws Exception {
        UkWifiRemoteActivity remote = openRemote("SONY");
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) find(dialog.getWindow().getDecorView(), "PSK (예: 0000)")).setText(tv.psk + " ");
        // The typed PSK has a trailing space; the saved token must equal the PSK without it, and
        // the dialog must close.
        find(dialog.getWindow().getDecorView(), "연결").performClick();
        await(() -> connected(remote));
        assertEquals(tv.psk, TvDevice.load(remote, remote.device.id).token);
        assertFalse(dialog.isShowing());
    }
}
