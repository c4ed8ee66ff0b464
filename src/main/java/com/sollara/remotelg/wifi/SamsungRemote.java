/*
 * Drives a Samsung TV over a WebSocket remote-control channel. connect first tries a TLS socket on
 * port 8002 with the stored token, then falls back to a plain socket on 8001. It then polls every
 * 100 ms for up to 300 rounds (30 seconds) until the listener sees the connect event or the socket
 * closes. The listener thread stores any new token and sets the volatile connected flag that
 * isConnected reads, while sendKey reopens the channel when the socket is closed and writes one
 * JSON click message per key. When no valid MAC is stored, connect first asks the TV's HTTP info
 * endpoint for it, so the base class can wake the TV later.
 */
package com.sollara.remotelg.wifi;

import android.content.Context;
import android.util.Base64;

import common.TvDevice;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * 삼성 TV.
 * 엔드포인트: wss://IP:8002/api/v2/channels/samsung.remote.control?name=&lt;base64 앱 이름&gt;
 * (실패하면 ws://IP:8001 로 다시 시도). 페이로드: {@code {"method":"ms.remote.control",
 * "params":{"Cmd":"Click","DataOfCmd":"KEY_POWER","Option":"false","TypeOfRemote":"SendRemoteKey"}}}.
 */
final class SamsungRemote extends RemoteClient {
    private WebSocketClient socket;
    /**
     * Set by the WebSocket listener thread on the connect event and cleared on close; volatile so
     * the connecting and key threads see the change.
     */
    private volatile boolean connected;

    SamsungRemote(Context ctx, TvDevice device) {
        super(ctx, device);
    }

    /**
     * Sent Base64-encoded as the name query parameter; the TV shows this name in its permission
     * prompt.
     */
    private static final String APP_NAME = "만능 리모콘";

    /**
     * 삼성 TV 에 HTTP GET 한 번으로 device info(wifiMac 포함) 조회. 실패해도 연결 시도는 그대로 진행.
     */
    private void fetchWifiMac() {
        // Any failure here, including a timeout after 2.5 seconds or a response without a device
        // object, is swallowed so the connection attempt continues without a MAC.
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                    "http://" + device.host + ":8001/api/v2/").openConnection();
            c.setConnectTimeout(2500);
            c.setReadTimeout(2500);
            java.io.InputStream in = c.getInputStream();
            java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
            in.close();
            org.json.JSONObject resp = new org.json.JSONObject(bos.toString("UTF-8"));
            org.json.JSONObject dev = resp.optJSONObject("device");
            String mac = dev != null ? dev.optString("wifiMac", "") : "";
            // Only a MAC that passes WakeOnLan's check is stored and persisted, so a blank or
            // malformed value leaves the saved device unchanged.
            if (WakeOnLan.isValidMac(mac)) {
                device.wifiMac = mac;
                device.save(appContext);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Every other key is mapped by name; only N0 to N9 reach the default branch.
     */
    private static String toKeyName(RemoteKey key) {
        switch (key) {
            case POWER: return "KEY_POWER";
            case INPUT: return "KEY_SOURCE";
            case HOME: return "KEY_HOME";
            case BACK: return "KEY_RETURN";
            case MENU: return "KEY_MENU";
            case INFO: return "KEY_INFO";
            case EXIT: return "KEY_EXIT";
            case UP: return "KEY_UP";
            case DOWN: return "KEY_DOWN";
            case LEFT: return "KEY_LEFT";
            case RIGHT: return "KEY_RIGHT";
            case OK: return "KEY_ENTER";
            case VOL_UP: return "KEY_VOLUP";
            case VOL_DOWN: return "KEY_VOLDOWN";
            case MUTE: return "KEY_MUTE";
            case CH_UP: return "KEY_CHUP";
            case CH_DOWN: return "KEY_CHDOWN";
            case REWIND: return "KEY_REWIND";
            case PLAY_PAUSE: return "KEY_PLAY";
            case FAST_FORWARD: return "KEY_FF";
            // Dropping the first character of the enum name turns N7 into KEY_7.
            default: return "KEY_" + key.name().substring(1); // N1 → KEY_1
        }
    }

    private static String baseChannelPath() {
        // NO_WRAP keeps the Base64 text on one line so it can sit in the query string.
        String encodedName = Base64.encodeToString(APP_NAME.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        return "/api/v2/channels/samsung.remote.control?name=" + encodedName;
    }

    private String buildChannelPath() {
        String path = baseChannelPath();
        // A first pairing has no token, so the path carries only the name; the TV returns a token
        // in its connect event, and later connects send it.
        if (!device.token.isEmpty()) path += "&token=" + device.token;
        return path;
    }

    @Override
    public void disconnect() {
        // Read once into a local so that a concurrent reconnect replacing socket cannot split the
        // null check and the close across two different objects.
        WebSocketClient s = socket;
        if (s != null) s.close();
    }

    @Override
    protected void connect() throws IOException, InterruptedException {
        listener.setStatus("삼성 TV 에 연결하는 중…", false);
        if (!WakeOnLan.isValidMac(device.wifiMac)) fetchWifiMac();

        WebSocketClient.WebSocketListener wsListener = new WebSocketClient.WebSocketListener() {
            @Override
            public void onMessage(String body) {
                try {
                    JSONObject msg = new JSONObject(body);
                    String event = msg.optString("event");
                    if ("ms.channel.connect".equals(event)) {
                        JSONObject data = msg.optJSONObject("data");
                        String token = data != null ? data.optString("token", "") : "";
                        // Saving only a new, different token avoids rewriting the stored device on
                        // every reconnect.
                        if (!token.isEmpty() && !token.equals(device.token)) {
                            device.token = token;
                            device.save(appContext);
                        }
                        connected = true;
                        listener.setStatus("연결됨 · " + device.name, true);
                    } else if ("ms.channel.unauthorized".equals(event)) {
                        // The unauthorized and timeOut events report an error but leave connected
                        // false, so the wait loop in connect runs until its 30 seconds end or the
                        // socket closes.
                        listener.showError("TV 에서 연결을 거절했어요 · TV 설정 > 일반 > 외부 기기 관리자 > "
                                + "기기 연결 관리자 에서 「만능 리모콘」을 허용해 주세요");
                    } else if ("ms.channel.timeOut".equals(event)) {
                        listener.showError("TV 화면에서 시간 안에 허용하지 않았어요 · 다시 연결해 주세요");
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onClosed(String reason) {
                connected = false;
                listener.setStatus("연결이 끊겼어요 · 단추를 누르면 다시 연결해요", false);
            }
        };
        try {
            // Any failure of the secure attempt, including building the socket factory from the
            // stored certificate, falls through to the plain port, whose path comes from
            // baseChannelPath and so carries no token.
            socket = WebSocketClient.connect(device.host, 8002, buildChannelPath(),
                    common.SslHelper.createSocketFactory(appContext, device.cert, null), 4000, wsListener);
        } catch (Exception secureFailed) {
            socket = WebSocketClient.connect(device.host, 8001, baseChannelPath(),
                    null, 4000, wsListener);
        }
        // 첫 페어링이면 TV 에 뜬 허용 팝업을 안내
        if (device.token.isEmpty()) {
            // Shown only while no token is stored, since a stored token lets the TV accept the
            // connection without asking.
            listener.showPrompt("TV 화면에 「만능 리모콘 연결 허용?」 이 떴어요.\nTV 리모콘으로 [허용] 을 눌러 주세요.\n(한 번만 하면 다음부터는 바로 연결돼요)");
        }
        // 페어링 응답을 최대 30초 기다린다
        for (int i = 0; i < 300 && !connected && socket.isOpen(); i++) Thread.sleep(100);
    }

    @Override
    protected void sendKey(RemoteKey key) throws IOException, InterruptedException, org.json.JSONException {
        // A closed or missing socket triggers a full reconnect on this key thread. If the socket
        // is still not open afterwards, the key is dropped without an error, while exceptions from
        // connect reach the base class handler.
        if (socket == null || !socket.isOpen()) {
            connect();
            if (socket == null || !socket.isOpen()) return;
        }
        JSONObject params = new JSONObject();
        params.put("Cmd", "Click");
        params.put("DataOfCmd", toKeyName(key));
        params.put("Option", "false");
        params.put("TypeOfRemote", "SendRemoteKey");
        JSONObject payload = new JSONObject();
        payload.put("method", "ms.remote.control");
        payload.put("params", params);
        // Sent even if the connect event has not arrived yet, as long as the socket is open.
        socket.sendText(payload.toString());
    }

    @Override
    protected boolean isConnected() {
        WebSocketClient s = socket;
        // Both the channel event and an open socket are required, so a socket that opened but was
        // never accepted counts as disconnected for the wake-up loop.
        return connected && s != null && s.isOpen();
    }
}
