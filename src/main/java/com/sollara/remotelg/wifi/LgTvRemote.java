/*
 * Drives a TV over two WebSockets: a main control socket that carries JSON register and request
 * messages, and a pointer-input socket that carries plain-text button commands. connect opens the
 * main socket, sends a registration built from the stored client key and waits for the
 * "registered" reply that onMessage handles. That reply saves any new key, then asks for the
 * pointer socket path and the network info. sendKey reconnects when needed and sends each key
 * either as a request URI or as a pointer button. The listener callbacks and these calls share the
 * registered flag, both sockets and the mute and pause toggles.
 */
package com.sollara.remotelg.wifi;

import android.content.Context;

import common.SslHelper;
import common.TvDevice;

import java.io.IOException;
import java.net.URI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * LG webOS TV — SSAP WebSocket 으로 등록하고 요청을 보낸다.
 * 페어링된 후엔 저장한 client-key 로 다시 등록한다.
 * 방향키 등 리모트 키는 네트워크 포인터 입력 소켓의 "type:button" 명령으로 보낸다.
 */
final class LgTvRemote extends RemoteClient {

    /**
     * Permission names for the registration manifest, which lists them twice: once inside the
     * signed block and once at the manifest's top level.
     */
    private static final String[] PERMISSIONS = {
            "LAUNCH", "LAUNCH_WEBAPP", "APP_TO_APP", "CLOSE", "TEST_OPEN", "TEST_PROTECTED",
            "CONTROL_AUDIO", "CONTROL_DISPLAY", "CONTROL_INPUT_JOYSTICK",
            "CONTROL_INPUT_MEDIA_RECORDING", "CONTROL_INPUT_MEDIA_PLAYBACK",
            "CONTROL_INPUT_TV", "CONTROL_POWER", "READ_APP_STATUS", "READ_CURRENT_CHANNEL",
            "READ_INPUT_DEVICE_LIST", "READ_NETWORK_STATE", "READ_RUNNING_APPS",
            "READ_TV_CHANNEL_LIST", "WRITE_NOTIFICATION_TOAST", "READ_POWER_STATE",
            "READ_COUNTRY_INFO", "CONTROL_INPUT_TEXT", "CONTROL_MOUSE_AND_KEYBOARD",
            "READ_INSTALLED_APPS", "READ_SETTINGS", "CONTROL_TV_SCREEN", "CONTROL_TV_STANBY",
            "CONTROL_FAVORITE_GROUP", "CONTROL_USER_INFO", "CHECK_BLUETOOTH_DEVICE",
            "CONTROL_BLUETOOTH", "CONTROL_TIMER_INFO", "STB_INTERNAL_CONNECTION",
            "CONTROL_RECORDING", "READ_RECORDING_STATE", "WRITE_RECORDING_LIST",
            "READ_RECORDING_LIST", "READ_RECORDING_SCHEDULE", "WRITE_RECORDING_SCHEDULE",
            "READ_STORAGE_DEVICE_LIST", "READ_TV_PROGRAM_INFO", "CONTROL_BOX_CHANNEL",
            "READ_TV_ACR_AUTH_TOKEN", "READ_TV_CONTENT_STATE", "READ_TV_CURRENT_TIME",
            "ADD_LAUNCHER_CHANNEL", "SET_CHANNEL_SKIP", "RELEASE_CHANNEL_SKIP",
            "CONTROL_CHANNEL_BLOCK", "DELETE_SELECT_CHANNEL", "CONTROL_CHANNEL_GROUP",
            "SCAN_TV_CHANNELS", "CONTROL_TV_POWER", "CONTROL_WOL"
    };

    /**
     * Main control socket, replaced on each connect; every request sender writes to it, so connect
     * must have run before any request is sent.
     */
    private WebSocketClient socket;
    /**
     * Pointer-input socket, null until the TV answers the "pointer" request and
     * connectPointerSocket succeeds; a new path replaces the whole socket rather than reusing it.
     */
    private WebSocketClient pointerSocket;
    /**
     * Counter behind the "req_N" ids of sendRequest; it only grows, so the first generic request
     * is req_1, the next req_2. requestNetInfo and requestPointerSocket use fixed ids instead, so
     * onMessage can pick out their replies.
     */
    private int requestId;
    /**
     * Written by the socket listener and polled by connect's wait loop, by sendKey and by
     * isConnected; volatile makes the listener's write visible to the waiting thread. Only
     * onClosed clears it.
     */
    private volatile boolean registered;
    /**
     * Guessed mute state that is never read back from the TV; the first MUTE press sends mute=true
     * and the next sends mute=false.
     */
    private boolean muted;
    /**
     * Local toggle like muted. It starts false, so the first PLAY_PAUSE sends pause.
     */
    private boolean paused;

    LgTvRemote(Context context, TvDevice device) {
        super(context, device);
    }

    /**
     * A stored client key is added so an earlier pairing is reused; with an empty key the field is
     * left out and pairingType PROMPT applies. The fixed id "register_0" is what onMessage matches
     * to recognise a rejected registration.
     */
    private String buildRegisterMessage() throws JSONException {
        JSONObject manifest = new JSONObject();
        manifest.put("manifestVersion", 1);
        manifest.put("appVersion", "1.1");

        JSONObject signed = new JSONObject();
        signed.put("appId", "com.sampleapps.remote");
        signed.put("vendorId", "com.sampleapps");
        signed.put("localizedAppNames",
                new JSONObject().put("", "만능 리모콘"));
        signed.put("localizedVendorNames",
                new JSONObject().put("", "sampleapps"));
        signed.put("permissions", new JSONArray(PERMISSIONS));
        manifest.put("signed", signed);
        manifest.put("permissions", new JSONArray(PERMISSIONS));

        JSONObject payload = new JSONObject();
        payload.put("forcePairing", false);
        payload.put("pairingType", "PROMPT");
        if (!device.clientKey.isEmpty()) {
            payload.put("client-key", device.clientKey);
        }
        payload.put("manifest", manifest);

        JSONObject message = new JSONObject();
        message.put("type", "register");
        message.put("id", "register_0");
        message.put("payload", payload);
        return message.toString();
    }

    /**
     * Wraps a URI and an optional payload in a request with a fresh req_N id; a null payload
     * leaves the key out entirely instead of sending null.
     */
    private void sendRequest(String uri, JSONObject payload) throws IOException, JSONException {
        JSONObject message = new JSONObject();
        message.put("type", "request");
        message.put("id", "req_" + (++requestId));
        message.put("uri", uri);
        if (payload != null) message.put("payload", payload);
        socket.sendText(message.toString());
    }

    /**
     * Picks which interface's MAC to remember: wired when its state is "connected", otherwise wifi
     * if present, otherwise wired anyway. For example, wired present but "disconnected" plus wifi
     * present gives wifi's macAddress. The result goes into device.wifiMac whichever interface it
     * came from. The device is saved only when the MAC passes WakeOnLan.isValidMac and differs
     * ignoring case, so repeated replies cause no extra saves.
     */
    private void updateMacAddress(JSONObject payload) {
        JSONObject wired = payload.optJSONObject("wiredInfo");
        JSONObject wifi = payload.optJSONObject("wifiInfo");
        JSONObject best = wired;
        if (best == null || !"connected".equals(best.optString("state"))) {
            best = wifi != null ? wifi : wired;
        }
        String mac = best != null ? best.optString("macAddress", "") : "";
        if (WakeOnLan.isValidMac(mac) && !mac.equalsIgnoreCase(device.wifiMac)) {
            device.wifiMac = mac;
            device.save(appContext);
        }
    }

    /**
     * Uses the fixed id "netinfo" so onMessage routes the reply to updateMacAddress.
     */
    private void requestNetInfo() throws IOException, JSONException {
        JSONObject message = new JSONObject();
        message.put("type", "request");
        message.put("id", "netinfo");
        message.put("uri", "ssap://com.webos.service.connectionmanager/getinfo");
        socket.sendText(message.toString());
    }

    /**
     * When the pointer socket is missing or closed, it is requested first; the answer arrives
     * asynchronously (onMessage, then openPointerSocket on a new thread). This loop polls up to 20
     * × 100 ms, about 2 seconds, and if the socket is still not open the button is dropped without
     * error.
     */
    private void sendPointerButton(String name) throws IOException, InterruptedException, JSONException {
        if (pointerSocket == null || !pointerSocket.isOpen()) {
            requestPointerSocket();
            for (int i = 0; i < 20; i++) {
                if (pointerSocket != null && pointerSocket.isOpen()) break;
                Thread.sleep(100);
            }
        }
        if (pointerSocket != null && pointerSocket.isOpen()) {
            // The blank line after the name field ends the command.
            pointerSocket.sendText("type:button\nname:" + name + "\n\n");
        }
    }

    /**
     * Connects on its own thread so the listener callback that delivered the path is not held up
     * by the handshake.
     */
    private void openPointerSocket(String rawPath) {
        new Thread(() -> connectPointerSocket(rawPath), "lg-pointer").start();
    }

    private void connectPointerSocket(String rawPath) {
        try {
            URI uri = new URI(rawPath);
            boolean secure = "wss".equals(uri.getScheme());
            int port = uri.getPort() > 0 ? uri.getPort() : (secure ? 3001 : 3000);
            // 포인터 소켓으로 오는 메시지와 종료는 무시
            WebSocketClient opened = WebSocketClient.connect(device.host, port, uri.getRawPath(),
                    secure ? SslHelper.createSocketFactory(appContext, device.id, null) : null, 4000,
                    new WebSocketClient.WebSocketListener() {
                        @Override public void onMessage(String text) { }
                        @Override public void onClosed(String reason) { }
                    });
            // The socket it replaces, from an earlier registration or request, is closed.
            WebSocketClient previous = pointerSocket;
            // The new socket is stored before the old one is closed, so sendPointerButton sees
            // either the old or the new socket and never null during the swap.
            pointerSocket = opened;
            if (previous != null) previous.close();
        } catch (Exception ignored) { /* 포인터 실패해도 본 소켓은 유지 */ }
    }

    /**
     * Uses the fixed id "pointer" so onMessage can find the reply and open its socketPath.
     */
    private void requestPointerSocket() throws IOException, JSONException {
        JSONObject message = new JSONObject();
        message.put("type", "request");
        message.put("id", "pointer");
        message.put("uri", "ssap://com.webos.service.networkinput/getPointerInputSocket");
        socket.sendText(message.toString());
    }

    /**
     * Opens the main socket, trying TLS on 3001 first and falling back to plain on 3000 if the
     * secure attempt throws. It then registers and blocks up to 30 s (300 × 100 ms) until
     * onMessage sets registered or the socket closes. It returns normally on timeout or rejection,
     * so callers must check registered themselves, as sendKey does.
     */
    @Override
    protected void connect() throws IOException, InterruptedException, JSONException {
        // An earlier socket that never registered is closed here, before it is replaced.
        if (socket != null) socket.close();
        listener.setStatus("LG TV 에 연결하는 중…", false);

        WebSocketClient.WebSocketListener socketListener = new WebSocketClient.WebSocketListener() {
            // Dispatches replies by type and id; any parse or send failure inside is swallowed, so
            // a malformed message is simply ignored.
            @Override
            public void onMessage(String text) {
                try {
                    JSONObject root = new JSONObject(text);
                    String type = root.optString("type");
                    JSONObject payload = root.optJSONObject("payload");
                    if ("registered".equals(type)) {
                        if (payload != null) {
                            String clientKey = payload.optString("client-key", "");
                            // A key is saved only when it is non-empty and different, so
                            // re-registering with the same key writes nothing.
                            if (!clientKey.isEmpty() && !clientKey.equals(device.clientKey)) {
                                device.clientKey = clientKey;
                                device.save(appContext);
                            }
                        }
                        registered = true;
                        listener.setStatus("연결됨 · " + device.name, true);
                        // 포인터 입력 소켓 요청 + MAC 주소 갱신
                        requestPointerSocket();
                        requestNetInfo();
                    } else if ("error".equals(type) && "register_0".equals(root.optString("id"))) {
                        listener.showError("TV 에서 연결을 거절했어요 · 다시 연결해 [예] 를 눌러 주세요");
                    } else if ("netinfo".equals(root.optString("id")) && payload != null) {
                        updateMacAddress(payload);
                    } else if ("pointer".equals(root.optString("id")) && payload != null) {
                        String socketPath = payload.optString("socketPath", "");
                        if (!socketPath.isEmpty()) openPointerSocket(socketPath);
                    }
                } catch (Exception ignored) { }
            }

            @Override
            public void onClosed(String reason) {
                // Clearing the flag makes isConnected false and makes the next sendKey run connect
                // again.
                registered = false;
                listener.setStatus("연결이 끊겼어요 · 단추를 누르면 다시 연결해요", false);
            }
        };

        try {
            // 먼저 WSS(3001) 로 연결
            socket = WebSocketClient.connect(device.host, 3001, "/",
                    SslHelper.createSocketFactory(appContext, device.id, null), 4000, socketListener);
        } catch (Exception secureFailed) {
            // 실패하면 WS(3000) 로 연결
            socket = WebSocketClient.connect(device.host, 3000, "/", null, 4000, socketListener);
        }
        socket.sendText(buildRegisterMessage());

        // 새 페어링 팝업이 떴을 수 있으니 안내 (client-key 가 없는 경우)
        if (device.clientKey.isEmpty()) {
            listener.showPrompt("TV 화면에 「연결 요청」 창이 떴어요.\nTV 리모콘으로 [예] 를 눌러 주세요.\n(한 번만 하면 다음부터는 바로 연결돼요)");
        }

        // 등록 완료(registered) 또는 소켓 종료까지 최대 30초 대기
        for (int i = 0; i < 300 && !registered && socket.isOpen(); i++) {
            Thread.sleep(100);
        }
    }

    /**
     * Reconnects when the main socket is missing, closed or unregistered, and returns silently if
     * registration still hasn't happened. Power, volume, channel and media keys become a request
     * with no payload, MUTE and INPUT send requests with payloads, and the rest go through the
     * pointer socket.
     */
    @Override
    protected void sendKey(RemoteKey key) throws IOException, InterruptedException, JSONException {
        if (socket == null || !socket.isOpen() || !registered) {
            connect();
            if (!registered) return;
        }
        String uri;
        switch (key) {
            case POWER:       uri = "ssap://system/turnOff"; break;
            case VOL_UP:      uri = "ssap://audio/volumeUp"; break;
            case VOL_DOWN:    uri = "ssap://audio/volumeDown"; break;
            case CH_UP:       uri = "ssap://tv/channelUp"; break;
            case CH_DOWN:     uri = "ssap://tv/channelDown"; break;
            // Like muted, this state is never read from the TV, so it tracks only presses made
            // here: the first press sends pause, the second play.
            case PLAY_PAUSE:  paused = !paused; uri = paused ? "ssap://media.controls/pause" : "ssap://media.controls/play"; break;
            case REWIND:      uri = "ssap://media.controls/rewind"; break;
            case FAST_FORWARD: uri = "ssap://media.controls/fastForward"; break;
            case MUTE:
                muted = !muted;
                sendRequest("ssap://audio/setMute", new JSONObject().put("mute", muted));
                return;
            case INPUT:
                sendRequest("ssap://com.webos.applicationManager/launch",
                        new JSONObject().put("id", "com.webos.app.inputpicker"));
                return;
            case UP: sendPointerButton("UP"); return;
            case DOWN: sendPointerButton("DOWN"); return;
            case LEFT: sendPointerButton("LEFT"); return;
            case RIGHT: sendPointerButton("RIGHT"); return;
            case OK: sendPointerButton("ENTER"); return;
            case BACK: sendPointerButton("BACK"); return;
            case HOME: sendPointerButton("HOME"); return;
            case MENU: sendPointerButton("MENU"); return;
            case INFO: sendPointerButton("INFO"); return;
            case EXIT: sendPointerButton("EXIT"); return;
            // Any other key becomes a pointer button named after its enum constant without the
            // first character.
            default:
                sendPointerButton(key.name().substring(1));
                return;
        }
        sendRequest(uri, null);
    }

    @Override
    protected boolean isConnected() {
        return registered && socket != null && socket.isOpen();
    }

    @Override
    public void disconnect() {
        // Both sockets are closed but the fields stay set; registered is reset only if the main
        // socket's onClosed runs.
        if (pointerSocket != null) pointerSocket.close();
        if (socket != null) socket.close();
    }
}
