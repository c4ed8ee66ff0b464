package com.sollara.remotelg.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WifiScreensTest {

    /** The first view under root that is a TextView showing text, or an EditText hinting it. */
    static <T extends View> T find(View root, String text) {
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

    @Test
    public void finderSavesTheTvAndOpensItsRemote() throws Exception {
        UkWifiTvActivity finder = Robolectric.buildActivity(UkWifiTvActivity.class,
                new Intent().putExtra("brand", "LG")).setup().get();
        View root = finder.getWindow().getDecorView();

        find(root, "연결하기").performClick();
        assertEquals("TV 주소(IP)를 넣어 주세요.", ShadowToast.getTextOfLatestToast());
        assertEquals("[]", finder.getSharedPreferences("wifi_tvs", 0).getString("list", "[]"));
        assertNull(shadowOf(finder).getNextStartedActivity());
        assertFalse(finder.isFinishing());

        ((EditText) find(root, "예: 192.168.0.10")).setText(" 127.0.0.1 ");
        ((EditText) find(root, "이름 (예: 거실 TV · 비우면 주소)")).setText("거실 TV");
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
        assertEquals(tv.getString("id"), started.getStringExtra("tv_id"));
        assertTrue(finder.isFinishing());
    }
}
