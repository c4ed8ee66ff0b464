package com.sollara.remotelg.wifi;

import android.content.Context;
import android.os.Build;
import android.view.KeyEvent;

import common.SslHelper;
import common.TvDevice;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.interfaces.RSAPublicKey;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;

/**
 * 안드로이드 TV / 구글 TV — Android TV Remote 프로토콜 v2 (TLS + protobuf, varint 길이 프레이밍).
 * 처음엔 6467 포트에서 페어링(TV 에 뜬 6자리 코드), 그 뒤로는 6466 포트로 키를 보낸다.
 * TV 는 이 앱의 클라이언트 인증서를 기억하므로, 페어링 여부만 TvDevice 에 저장한다.
 */
final class AtvRemoteClient extends RemoteClient {
    private static final String APP_NAME = "만능 리모콘";
    /** 리모트 채널에서 주고받는 기능 비트 */
    private static final int FEATURES = 622;

    private volatile SSLSocket pairingSocket;
    private volatile SSLSocket socket;
    /** TV 가 remote_set_active 를 보내 키를 받을 준비가 되면 true */
    private volatile boolean active;

    AtvRemoteClient(Context ctx, TvDevice device) {
        super(ctx, device);
    }

    private SSLSocket open(int port) throws IOException, KeyManagementException, KeyStoreException,
            NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {
        Socket raw = new Socket();
        try {
            raw.connect(new InetSocketAddress(device.host, port), 4000);
            SSLSocket s = (SSLSocket) SslHelper.createSocketFactory(appContext, device.id, null)
                    .createSocket(raw, device.host, port, true);
            s.startHandshake();
            return s;
        } catch (IOException e) {
            raw.close();
            throw e;
        }
    }

    private static void send(SSLSocket s, ProtoBuf message) throws IOException {
        synchronized (s) {
            ProtoBuf.writeDelimited(s.getOutputStream(), message.toByteArray());
        }
    }

    /** 페어링 메시지(OuterMessage: 버전 2, 상태 200)를 보내고 TV 의 답을 받는다. 상태가 200 이 아니면 실패. */
    private static ProtoBuf.Reader pairingStep(SSLSocket s, int field, ProtoBuf body) throws IOException {
        send(s, ProtoBuf.create().putVarint(1, 2).putVarint(2, 200).putMessage(field, body));
        ProtoBuf.Reader reply = new ProtoBuf.Reader(ProtoBuf.readDelimited(s.getInputStream()));
        if (reply.getLong(2, 0) != 200) {
            s.close();
            throw new IOException("구글 TV 가 페어링을 거절했어요 · 다시 연결해 주세요");
        }
        return reply;
    }

    /** 페어링 요청 → 옵션 → 설정(16진수 6자리, 이 앱이 입력 역할). 그러면 TV 화면에 코드가 뜬다. */
    private void startPairing() throws IOException, KeyManagementException, KeyStoreException,
            NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {
        listener.setStatus("구글 TV 와 페어링하는 중…", false);
        if (pairingSocket != null) pairingSocket.close(); // 끝나지 않은 이전 페어링
        SSLSocket s = open(6467);
        pairingSocket = s;
        s.setSoTimeout(10_000);
        pairingStep(s, 10, ProtoBuf.create().putString(1, "atvremote").putString(2, APP_NAME));
        ProtoBuf hex6 = ProtoBuf.create().putVarint(1, 3).putVarint(2, 6);
        pairingStep(s, 20, ProtoBuf.create().putMessage(1, hex6).putVarint(3, 1));
        pairingStep(s, 30, ProtoBuf.create().putMessage(1, hex6).putVarint(2, 1));
        listener.requestPairing();
    }

    /** BigInteger 의 부호 바이트를 뺀 big-endian 바이트. */
    private static byte[] unsigned(BigInteger v) {
        byte[] b = v.toByteArray();
        if (b.length > 1 && b[0] == 0) {
            byte[] t = new byte[b.length - 1];
            System.arraycopy(b, 1, t, 0, t.length);
            return t;
        }
        return b;
    }

    /**
     * 비밀값 = SHA-256(클라이언트 모듈러스, 지수, 서버 모듈러스, 지수, 코드 뒤 4자리의 2바이트).
     * 코드 앞 2자리는 비밀값 첫 바이트와 같아야 하는 확인용이다.
     */
    private void sendSecret(String code) {
        try {
            if (!code.matches("[0-9A-Fa-f]{6}")) {
                listener.showError("TV 화면에 뜬 6자리 코드를 입력해 주세요");
                listener.requestPairing();
                return;
            }
            SSLSocket s = pairingSocket;
            RSAPublicKey client = (RSAPublicKey) SslHelper.getClientCertificate(appContext).getPublicKey();
            RSAPublicKey server = (RSAPublicKey) s.getSession().getPeerCertificates()[0].getPublicKey();
            int check = Integer.parseInt(code.substring(0, 2), 16);
            int nonce = Integer.parseInt(code.substring(2), 16);
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            sha.update(unsigned(client.getModulus()));
            sha.update(unsigned(client.getPublicExponent()));
            sha.update(unsigned(server.getModulus()));
            sha.update(unsigned(server.getPublicExponent()));
            sha.update(new byte[]{(byte) (nonce >> 8), (byte) nonce});
            byte[] secret = sha.digest();
            if ((secret[0] & 0xFF) != check) {
                listener.showError("코드가 맞지 않아요 · TV 화면의 코드를 다시 확인해 주세요");
                listener.requestPairing();
                return;
            }
            pairingStep(s, 40, ProtoBuf.create().putBytes(1, secret));
            s.close();
            device.paired = true;
            device.save(appContext);
            connect();
        } catch (Exception e) {
            listener.showError(describeError(e));
        }
    }

    /** TV 가 이 앱의 인증서를 더는 받지 않으면 페어링부터 다시 한다. */
    private void forgetPairing() {
        device.paired = false;
        device.save(appContext);
        startConnect(listener);
    }

    private void readLoop(SSLSocket s) {
        try {
            InputStream in = s.getInputStream();
            while (true) {
                ProtoBuf.Reader msg = new ProtoBuf.Reader(ProtoBuf.readDelimited(in));
                if (msg.has(1)) { // remote_configure → 이 기기 정보로 답한다
                    send(s, ProtoBuf.create().putMessage(1, ProtoBuf.create().putVarint(1, FEATURES)
                            .putMessage(2, ProtoBuf.create().putString(1, Build.MODEL)
                                    .putString(2, Build.MANUFACTURER).putVarint(3, 1).putString(4, "1")
                                    .putString(5, appContext.getPackageName()).putString(6, "1.0"))));
                } else if (msg.has(2)) { // remote_set_active
                    send(s, ProtoBuf.create().putMessage(2, ProtoBuf.create().putVarint(1, FEATURES)));
                    active = true;
                    listener.setStatus("연결됨 · " + device.name, true);
                } else if (msg.has(8)) { // remote_ping_request → remote_ping_response
                    long value = msg.getMessage(8).getLong(1, 0);
                    send(s, ProtoBuf.create().putMessage(9, ProtoBuf.create().putVarint(1, value)));
                }
            }
        } catch (IOException e) {
            boolean wasActive = active;
            if (s != socket) return; // disconnect() 로 닫았거나 새 연결로 바뀌었다
            active = false;
            if (e instanceof SSLException && !wasActive) {
                forgetPairing();
            } else {
                listener.setStatus("연결이 끊겼어요 · 단추를 누르면 다시 연결해요", false);
            }
        }
    }

    @Override
    protected void connect() throws IOException, InterruptedException, KeyManagementException,
            KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {
        if (!device.paired) {
            startPairing();
            return;
        }
        listener.setStatus("구글 TV 에 연결하는 중…", false);
        SSLSocket s;
        try {
            s = open(6466);
        } catch (SSLException e) {
            forgetPairing();
            return;
        }
        socket = s;
        new Thread(() -> readLoop(s), "atv-reader").start();
        // TV 가 remote_set_active 를 보낼 때까지 최대 10초
        for (int i = 0; i < 100 && !active && !s.isClosed(); i++) Thread.sleep(100);
    }

    private static int keyCode(RemoteKey key) {
        switch (key) {
            case POWER: return KeyEvent.KEYCODE_POWER;
            case INPUT: return KeyEvent.KEYCODE_TV_INPUT;
            case HOME: return KeyEvent.KEYCODE_HOME;
            case BACK: return KeyEvent.KEYCODE_BACK;
            case MENU: return KeyEvent.KEYCODE_MENU;
            case INFO: return KeyEvent.KEYCODE_INFO;
            case EXIT: return KeyEvent.KEYCODE_HOME;
            case UP: return KeyEvent.KEYCODE_DPAD_UP;
            case DOWN: return KeyEvent.KEYCODE_DPAD_DOWN;
            case LEFT: return KeyEvent.KEYCODE_DPAD_LEFT;
            case RIGHT: return KeyEvent.KEYCODE_DPAD_RIGHT;
            case OK: return KeyEvent.KEYCODE_DPAD_CENTER;
            case VOL_UP: return KeyEvent.KEYCODE_VOLUME_UP;
            case VOL_DOWN: return KeyEvent.KEYCODE_VOLUME_DOWN;
            case MUTE: return KeyEvent.KEYCODE_VOLUME_MUTE;
            case CH_UP: return KeyEvent.KEYCODE_CHANNEL_UP;
            case CH_DOWN: return KeyEvent.KEYCODE_CHANNEL_DOWN;
            case REWIND: return KeyEvent.KEYCODE_MEDIA_REWIND;
            case PLAY_PAUSE: return KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
            case FAST_FORWARD: return KeyEvent.KEYCODE_MEDIA_FAST_FORWARD;
            default: return KeyEvent.KEYCODE_0 + (key.name().charAt(1) - '0'); // N1 → KEYCODE_1
        }
    }

    @Override
    protected void sendKey(RemoteKey key) throws IOException, InterruptedException, KeyManagementException,
            KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {
        // 연결이 없으면 다시 연결한다. 페어링이 필요하면 키는 버린다.
        if (!isConnected()) {
            connect();
            if (!isConnected()) return;
        }
        // remote_key_inject: 키 코드, 방향 SHORT(3)
        send(socket, ProtoBuf.create().putMessage(10,
                ProtoBuf.create().putVarint(1, keyCode(key)).putVarint(2, 3)));
    }

    /** 코드를 받아 페어링을 마친다 (백그라운드 스레드에서). */
    @Override
    public void setPin(String pin) {
        new Thread(() -> sendSecret(pin.trim()), "atv-pair").start();
    }

    @Override
    protected boolean isConnected() {
        SSLSocket s = socket;
        return active && s != null && !s.isClosed();
    }

    @Override
    public void disconnect() {
        SSLSocket s = socket;
        socket = null;
        active = false;
        try {
            if (s != null) s.close();
            if (pairingSocket != null) pairingSocket.close();
        } catch (IOException ignored) {
        }
    }
}
