package common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 저장한 스마트 TV 한 대.
 * SharedPreferences "wifi_tvs" 의 "list"(JSON 배열)에 id 별로 한 항목씩 저장한다.
 * 문자열 필드는 비어 있으면 "" 이다.
 */
public final class TvDevice {
    public final String id;
    /** SAMSUNG, LG, SONY, ROKU, ANDROID */
    public String brand = "";
    public String name = "";
    public String host = "";
    public String wifiMac = "";
    /** LG 등록 키 */
    public String clientKey = "";
    /** 삼성 토큰, 소니 PSK */
    public String token = "";
    public String cert = "";
    /** 구글 TV 페어링을 마쳤으면 true (TV 가 이 앱의 인증서를 기억한다) */
    public boolean paired;

    /** 새 TV. id 는 새로 만든다. */
    public TvDevice(String brand, String name, String host) {
        this.id = UUID.randomUUID().toString();
        this.brand = brand;
        this.name = name;
        this.host = host;
    }

    private TvDevice(JSONObject o) {
        id = o.optString("id");
        brand = o.optString("brand");
        name = o.optString("name");
        host = o.optString("ip");
        wifiMac = o.optString("wifiMac");
        clientKey = o.optString("clientKey");
        token = o.optString("token");
        cert = o.optString("cert");
        paired = o.optBoolean("paired");
    }

    private static JSONArray readList(Context ctx) {
        try {
            return new JSONArray(prefs(ctx).getString("list", "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences("wifi_tvs", 0);
    }

    /** id 가 같은 항목의 위치. 없으면 list.length(). */
    private static int indexOf(JSONArray list, String id) {
        int i = 0;
        while (i < list.length()
                && (list.optJSONObject(i) == null || !list.optJSONObject(i).optString("id").equals(id))) {
            i++;
        }
        return i;
    }

    /** 저장된 TV 를 id 로 찾는다. 없으면 null. */
    public static TvDevice load(Context ctx, String id) {
        JSONArray list = readList(ctx);
        int i = indexOf(list, id);
        return i < list.length() ? new TvDevice(list.optJSONObject(i)) : null;
    }

    /** 같은 id 항목을 바꾸고, 없으면 목록 끝에 더한다. */
    public void save(Context ctx) {
        synchronized (TvDevice.class) {
            try {
                JSONObject entry = new JSONObject()
                        .put("id", id).put("name", name).put("ip", host).put("brand", brand)
                        .put("wifiMac", wifiMac).put("clientKey", clientKey).put("token", token)
                        .put("cert", cert).put("paired", paired);
                JSONArray list = readList(ctx);
                list.put(indexOf(list, id), entry);
                prefs(ctx).edit().putString("list", list.toString()).apply();
            } catch (JSONException ignored) {
            }
        }
    }
}
