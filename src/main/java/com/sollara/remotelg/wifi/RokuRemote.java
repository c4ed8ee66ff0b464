/*
 * Sends remote keys to a TV as HTTP POSTs on port 8060, one connection per key, with each key
 * mapped to a name in the path. connect only probes the device-info URL to report status. A 403
 * from either the probe or a key press becomes an error message about network access.
 */
package com.sollara.remotelg.wifi;

import android.content.Context;

import common.TvDevice;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Roku — ECP (HTTP:8060) 포트로 리모트 키를 그대로 내보낸다.
 * Roku 가 요청을 HTTP 403 으로 막으면
 * 설정에서 「모바일 앱에서 제어 > 네트워크 접근」 을 허용하라고 안내한다.
 */
final class RokuRemote extends RemoteClient {

    RokuRemote(Context context, TvDevice device) {
        super(context, device);
    }

    /**
     * MENU and INFO both map to "Info", and EXIT maps to "Home". Any other key becomes "Lit_" plus
     * its constant name without the first character.
     */
    private static String keyName(RemoteKey key) {
        switch (key) {
            case POWER: return "Power";
            case INPUT: return "InputTuner";
            case HOME: return "Home";
            case BACK: return "Back";
            case MENU: return "Info";
            case INFO: return "Info";
            case EXIT: return "Home";
            case UP: return "Up";
            case DOWN: return "Down";
            case LEFT: return "Left";
            case RIGHT: return "Right";
            case OK: return "Select";
            case VOL_UP: return "VolumeUp";
            case VOL_DOWN: return "VolumeDown";
            case MUTE: return "VolumeMute";
            case CH_UP: return "ChannelUp";
            case CH_DOWN: return "ChannelDown";
            case REWIND: return "Rev";
            case PLAY_PAUSE: return "Play";
            case FAST_FORWARD: return "Fwd";
            default:
                return "Lit_" + key.name().substring(1);
        }
    }

    /** @return HTTP 응답 코드 */
    private int postRequest(String path) throws IOException {
        HttpURLConnection conn = (HttpURLConnection)
                new URL("http://" + device.host + ":8060" + path).openConnection();
        conn.setConnectTimeout(3000);
        conn.setReadTimeout(3000);
        conn.setRequestMethod("POST");
        // Opening and closing the output stream sends the POST with an empty body before the code
        // is read; connect and read timeouts are 3000 ms each.
        conn.setDoOutput(true);
        conn.getOutputStream().close();
        int code = conn.getResponseCode();
        conn.disconnect();
        return code;
    }

    @Override
    protected void connect() throws IOException {
        listener.setStatus("Roku 에 연결하는 중…", false);
        HttpURLConnection conn = (HttpURLConnection)
                new URL("http://" + device.host + ":8060/query/device-info").openConnection();
        conn.setConnectTimeout(3000);
        conn.setReadTimeout(3000);
        // Any code other than 403, error codes included, is reported as connected; only a network
        // failure throws instead.
        int code = conn.getResponseCode();
        conn.disconnect();
        if (code == HttpURLConnection.HTTP_FORBIDDEN) {
            listener.showError("Roku 에서 막혀 있어요 · 설정 > 시스템 > 고급 시스템 설정 > 모바일 앱에서 제어 > 네트워크 접근 을 「허용」 으로 바꿔 주세요");
            return;
        }
        listener.setStatus("연결됨 · " + device.name, true);
    }

    @Override
    protected void sendKey(RemoteKey key) throws IOException {
        // No connection check comes before the key press; only 403 is reported, and other response
        // codes are ignored.
        int code = postRequest("/keypress/" + keyName(key));
        if (code == HttpURLConnection.HTTP_FORBIDDEN) {
            listener.showError("Roku 에서 막혀 있어요 · 「모바일 앱에서 제어 > 네트워크 접근」 을 허용으로 바꿔 주세요");
        }
    }

    @Override
    public void disconnect() {
        // 무상태 HTTP — 정리할 것이 없다
    }
}
