package com.sollara.remotelg.wifi;

import android.content.Context;

import common.TvDevice;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

/**
 * 와이파이 리모컨 기본 클래스.
 * <p>
 * 모든 I/O 는 백그라운드 스레드에서 돌고, UI 갱신은 {@link UiCallback} 으로 한다.
 */
public abstract class RemoteClient {
    /**
     * Subclasses map N0..N9 via name().substring(1), so the digit constants must stay "N" followed
     * by a single digit.
     */
    public enum RemoteKey {
        POWER, INPUT, HOME, BACK, MENU, INFO, EXIT,
        UP, DOWN, LEFT, RIGHT, OK,
        VOL_UP, VOL_DOWN, MUTE,
        CH_UP, CH_DOWN,
        N0, N1, N2, N3, N4, N5, N6, N7, N8, N9,
        REWIND, PLAY_PAUSE, FAST_FORWARD
    }

    /**
     * UI 콜백 (백그라운드 스레드에서 호출된다).
     */
    public interface UiCallback {
        void setStatus(String text, boolean connected);

        void showPrompt(String hint);

        /**
         * 페어링 필요 — 자격 증명(소니는 PSK) 입력을 요청하는 신호.
         */
        void requestPairing();

        /**
         * 사용자에게 안내/에러 메시지를 표시.
         */
        void showError(String message);

        void reset();
    }

    protected final Context appContext;
    protected final TvDevice device;

    protected UiCallback listener;
    /**
     * 마지막으로 전원 키를 보낸 시각(ms). 0 이면 아직 보내지 않았거나 WOL 로 켠 뒤.
     */
    private volatile long lastPowerKeyTime;

    protected RemoteClient(Context ctx, TvDevice device) {
        // Keeps only the application context, so a long-lived client does not hold on to the
        // caller's context.
        this.appContext = ctx.getApplicationContext();
        this.device = device;
    }

    public static RemoteClient create(Context ctx, TvDevice device) {
        // Exact, case-sensitive match. Any other brand, including an empty one, gets
        // AtvRemoteClient.
        switch (device.brand) {
            case "LG":
                return new LgTvRemote(ctx, device);
            case "SAMSUNG":
                return new SamsungRemote(ctx, device);
            case "SONY":
                return new SonyRemote(ctx, device);
            case "ROKU":
                return new RokuRemote(ctx, device);
            default:
                return new AtvRemoteClient(ctx, device);
        }
    }

    public final void startConnect(UiCallback callback) {
        // Assigned before the thread starts, so connect() already sees this listener.
        listener = callback;
        new Thread(() -> connectAsync(callback), "tv-connect").start();
    }

    private void connectAsync(UiCallback callback) {
        try {
            connect();
        } catch (Exception e) {
            callback.showError(describeError(e));
        }
    }

    public final void pressKey(RemoteKey key) {
        // Each press runs on its own thread, so presses are not ordered and can overlap.
        new Thread(() -> sendKeyAsync(key), "tv-key").start();
    }

    private void sendKeyAsync(RemoteKey key) {
        try {
            // 이전에 전원 키를 보낸 적이 있고(TV 가 꺼졌을 수 있음) 연결이 없으며 MAC 을 알면 바로 WOL 로 켠다.
            if (key == RemoteKey.POWER && lastPowerKeyTime > 0 && !isConnected() && WakeOnLan.isValidMac(device.wifiMac)) {
                waitForTvPowerOn();
                return;
            }
            sendKey(key);
            // Stamped only after sendKey returns without throwing.
            if (key == RemoteKey.POWER) lastPowerKeyTime = System.currentTimeMillis();
        } catch (Exception e) {
            // 전원 키 전송이 실패하면 TV 가 꺼져 있는 것으로 보고, MAC 을 알면 WOL 로 켠다.
            if (key == RemoteKey.POWER && WakeOnLan.isValidMac(device.wifiMac)) {
                waitForTvPowerOn();
                return;
            }
            if (listener != null) {
                listener.showError(describeError(e)
                        + (key == RemoteKey.POWER
                        ? "\n(꺼진 TV 를 켜려면 TV 설정에서 「모바일로 TV 켜기」 를 켜고, TV 가 켜져 있을 때 한 번 연결해 주세요)"
                        : ""));
            }
        }
    }

    /** WOL 패킷을 보내며 최대 30초 동안 TV 가 켜져 연결될 때까지 기다린다. */
    private void waitForTvPowerOn() {
        if (listener != null) listener.setStatus("TV 를 켜는 중… (최대 30초)", false);
        // Each round sends a packet, sleeps 2.5 s and reconnects, so there are at most about 12
        // rounds, fewer if connect() blocks.
        long deadline = System.currentTimeMillis() + 30_000L;
        while (System.currentTimeMillis() < deadline) {
            WakeOnLan.sendWakePacket(device.wifiMac, device.host);
            // 잠시 기다린 뒤 다시 연결해 본다
            try {
                Thread.sleep(2500);
                disconnect();
                connect();
                if (isConnected()) {
                    lastPowerKeyTime = 0; // wake 가 끝났으므로 카운터 리셋
                    return;
                }
            } catch (Exception ignored) {
            }
        }
        if (listener != null) {
            listener.showError("TV 가 켜지지 않았어요 · TV 설정에서 「모바일로 TV 켜기(Wi-Fi)」 를 켜 주세요. 켜 두어도 안 되는 모델은 TV 리모콘으로 켜 주세요");
        }
    }

    /**
     * 공통 에러 설명. 예외 클래스로 먼저 판정하고, 나머지는 메시지 substring 으로 폴백.
     */
    protected static String describeError(Exception e) {
        // Falls back to the class name so the contains() checks never see null.
        String msg = e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage();
        if (e instanceof java.net.SocketTimeoutException
                || e instanceof java.net.ConnectException
                || msg.contains("ECONNREFUSED") || msg.contains("timed out")) {
            return "TV 에 연결하지 못했어요 · TV 가 켜져 있고 폰과 같은 Wi-Fi 인지 확인해 주세요";
        }
        if (e instanceof java.net.NoRouteToHostException || msg.contains("EHOSTUNREACH")) {
            return "TV 를 찾을 수 없어요 · 같은 Wi-Fi 인지 확인해 주세요";
        }
        return msg;
    }

    /**
     * 페어링/자격 증명 설정. 기본 구현은 아무것도 하지 않는다 (소니는 PSK 로 쓴다).
     */
    public void setToken(String token) {
    }

    public void setPin(String pin) {
    }

    public abstract void disconnect();

    // ─────────────── 브랜드별 구현 ───────────────

    protected abstract void connect() throws IOException, InterruptedException,
            InvalidAlgorithmParameterException, KeyManagementException, KeyStoreException,
            NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException,
            CertificateException, org.json.JSONException;

    protected abstract void sendKey(RemoteKey key) throws IOException, InterruptedException,
            InvalidAlgorithmParameterException, KeyManagementException, KeyStoreException,
            NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException,
            CertificateException, org.json.JSONException;

    /**
     * 연결이 살아 있으면 true. TV 켜기 대기에서 연결됐는지 판별한다. 기본 구현은 false.
     */
    protected boolean isConnected() {
        // With this default, waitForTvPowerOn never ends early and keeps sending wake packets
        // until the 30 s deadline.
        return false;
    }
}
