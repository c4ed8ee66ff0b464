/*
 * Controls a Sony Bravia TV with stateless HTTP requests, each carrying the stored pre-shared key
 * in an X-Auth-PSK header. connect asks /sony/system for the TV's remote controller info and fills
 * a name-to-code map. sendKey turns a key into an IRCC name, looks it up in that map or a built-in
 * table, and posts a SOAP envelope to /sony/IRCC. A 401 or 403 reply becomes a SecurityException
 * that connect and sendKey turn into a pairing request, and setToken stores a new key and restarts
 * connecting. Nothing stays open, so disconnect has nothing to release.
 */
package com.sollara.remotelg.wifi;

import android.content.Context;
import android.util.Base64;

import common.TvDevice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 소니 Bravia — HTTP /sony/IRCC SOAP. PSK 필요.
 */
final class SonyRemote extends RemoteClient {
    /**
     * Maps IRCC name to code, filled by connect from the TV's reply; entries persist across
     * reconnects and are overwritten by name.
     */
    private final Map<String, String> codes = new HashMap<>();

    SonyRemote(Context ctx, TvDevice device) {
        super(ctx, device);
    }

    /**
     * A non-null soapAction sends an XML SOAP request and a null one sends JSON. The response body
     * is returned as text for any status except 401 and 403, including other error statuses.
     */
    private String post(String path, String body, String soapAction) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://" + device.host + path).openConnection();
        conn.setConnectTimeout(3000);
        conn.setReadTimeout(4000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("X-Auth-PSK", device.token);
        if (soapAction != null) {
            conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
            conn.setRequestProperty("SOAPACTION", soapAction);
        } else {
            conn.setRequestProperty("Content-Type", "application/json");
        }
        conn.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        int status = conn.getResponseCode();
        // Turning auth failures into an unchecked SecurityException lets callers catch them
        // separately from IOException and ask for a new PSK.
        if (status == HttpURLConnection.HTTP_FORBIDDEN || status == HttpURLConnection.HTTP_UNAUTHORIZED) {
            conn.disconnect();
            throw new SecurityException("psk");
        }
        // Statuses of 400 and above read the error stream, which can be null, hence the guard
        // below.
        InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
        }
        conn.disconnect();
        return bos.toString("UTF-8");
    }

    private String keyCode(RemoteKey key) {
        // RemoteKey → Sony IRCC 이름 → 연결 시 받은 코드/정적 코드
        String name;
        switch (key) {
            case POWER: name = "TvPower"; break;
            case INPUT: name = "Input"; break;
            case HOME: name = "Home"; break;
            case BACK: name = "Return"; break;
            case MENU: name = "ActionMenu"; break;
            case INFO: name = "Display"; break;
            case EXIT: name = "Exit"; break;
            case UP: name = "Up"; break;
            case DOWN: name = "Down"; break;
            case LEFT: name = "Left"; break;
            case RIGHT: name = "Right"; break;
            case OK: name = "Confirm"; break;
            case VOL_UP: name = "VolumeUp"; break;
            case VOL_DOWN: name = "VolumeDown"; break;
            case MUTE: name = "Mute"; break;
            case CH_UP: name = "ChannelUp"; break;
            case CH_DOWN: name = "ChannelDown"; break;
            case REWIND: name = "Rewind"; break;
            case PLAY_PAUSE: name = "Play"; break;
            case FAST_FORWARD: name = "Forward"; break;
            default: name = "Num" + key.name().substring(1); // N1 → Num1
        }
        // Codes reported by the TV take priority over the built-in table.
        String code = codes.get(name);
        // When the TV lists no TvPower entry, POWER uses its PowerOff code instead.
        if (code == null && key == RemoteKey.POWER) code = codes.get("PowerOff");
        if (code != null) return code;
        // 연결 후에도 코드를 못 받은 표준 키 대비 내장 코드 일부
        switch (name) {
            case "TvPower": return "AAAAAQAAAAEAAAAVAw==";
            case "Up": return "AAAAAQAAAAEAAAB0Aw==";
            case "Down": return "AAAAAQAAAAEAAAB1Aw==";
            case "Left": return "AAAAAQAAAAEAAAA0Aw==";
            case "Right": return "AAAAAQAAAAEAAAAzAw==";
            case "Confirm": return "AAAAAQAAAAEAAABlAw==";
            case "Home": return "AAAAAQAAAAEAAABgAw==";
            case "Return": return "AAAAAgAAAJcAAAAjAw==";
            case "VolumeUp": return "AAAAAQAAAAEAAAASAw==";
            case "VolumeDown": return "AAAAAQAAAAEAAAATAw==";
            case "Mute": return "AAAAAQAAAAEAAAAUAw==";
            case "Input": return "AAAAAQAAAAEAAAAlAw==";
            case "ChannelUp": return "AAAAAQAAAAEAAAAQAw==";
            case "ChannelDown": return "AAAAAQAAAAEAAAARAw==";
            default:
                // A number key without a reported code gets a generated 13-byte code in which only
                // the twelfth byte depends on the digit.
                if (name.startsWith("Num")) {
                    int d = name.charAt(3) - '0';
                    // The digit is shifted down by one, with zero wrapping to the end: Num1 gives
                    // 0, Num9 gives 8 and Num0 gives 9.
                    byte last = (byte) (d == 0 ? 9 : d - 1);
                    return Base64.encodeToString(new byte[]{0x00, 0x00, 0x00, 0x01,
                            0x00, 0x00, 0x00, 0x01, 0x00, 0x00, 0x00, last, 0x03}, Base64.NO_WRAP);
                }
                // Names with neither a reported code nor a built-in entry, such as ActionMenu,
                // Display, Exit, Rewind, Play and Forward, yield null, and sendKey then sends
                // nothing.
                return null;
        }
    }

    @Override
    public void disconnect() {
    }

    @Override
    protected void connect() throws IOException, JSONException {
        // Without a PSK no request is made; the UI is asked for one, and setToken later restarts
        // connecting.
        if (device.token.isEmpty()) {
            listener.requestPairing();
            return;
        }
        listener.setStatus("소니 TV 에 연결하는 중…", false);
        try {
            String res = post("/sony/system",
                    "{\"method\":\"getRemoteControllerInfo\",\"id\":10,\"params\":[],\"version\":\"1.0\"}",
                    null);
            JSONObject json = new JSONObject(res);
            JSONArray result = json.optJSONArray("result");
            // Codes are read from the second element of result, an array of objects with name and
            // value. A reply without it leaves the map as it was and still reports connected.
            if (result != null && result.length() > 1) {
                JSONArray list = result.getJSONArray(1);
                for (int i = 0; i < list.length(); i++) {
                    codes.put(list.getJSONObject(i).getString("name"),
                            list.getJSONObject(i).getString("value"));
                }
            }
            listener.setStatus("연결됨 · " + device.name, true);
        } catch (SecurityException e) {
            // A rejected PSK ends the attempt with a pairing request instead of an error message.
            listener.requestPairing();
        }
    }

    @Override
    protected void sendKey(RemoteKey key) throws IOException {
        if (device.token.isEmpty()) {
            listener.requestPairing();
            return;
        }
        String code = keyCode(key);
        // A key with no code is dropped silently.
        if (code == null) return;
        String body = "<?xml version=\"1.0\"?><s:Envelope "
                + "xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" "
                + "s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">"
                + "<s:Body><u:X_SendIRCC xmlns:u=\"urn:schemas-sony-com:service:IRCC:1\">"
                + "<IRCCCode>" + code + "</IRCCCode></u:X_SendIRCC></s:Body></s:Envelope>";
        try {
            // The reply body is ignored, so only an exception or a pairing request tells the
            // caller the key failed.
            post("/sony/IRCC", body, "\"urn:schemas-sony-com:service:IRCC:1#X_SendIRCC\"");
        } catch (SecurityException e) {
            listener.requestPairing();
        }
    }

    @Override
    public void setToken(String token) {
        // The entered key is trimmed and saved before startConnect runs connect again on a new
        // thread with the current listener.
        device.token = token.trim();
        device.save(appContext);
        startConnect(listener);
    }
}
