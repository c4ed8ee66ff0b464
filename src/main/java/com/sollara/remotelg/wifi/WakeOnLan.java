package com.sollara.remotelg.wifi;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Wake-on-LAN — 매직 패킷(0xFF 6 바이트 + MAC 16 번)을 UDP 9 번 포트로 보낸다.
 */
public final class WakeOnLan {
    private WakeOnLan() {
    }

    /** 16진수 두 자리 여섯 묶음을 ':' 또는 '-' 한 가지로 이은 형식이면 true. */
    public static boolean isValidMac(String mac) {
        return mac != null && mac.matches("[0-9A-Fa-f]{2}([:-])[0-9A-Fa-f]{2}(\\1[0-9A-Fa-f]{2}){4}");
    }

    /** TV 주소로 매직 패킷을 보낸다. 실패는 무시한다 (TV 가 꺼져 있으면 답이 없는 게 정상). */
    public static void sendWakePacket(String mac, String host) {
        if (!isValidMac(mac)) return;
        byte[] packet = new byte[6 + 16 * 6];
        for (int i = 0; i < 6; i++) packet[i] = (byte) 0xFF;
        String[] hex = mac.split("[:-]");
        for (int i = 6; i < packet.length; i++) {
            packet[i] = (byte) Integer.parseInt(hex[(i - 6) % 6], 16);
        }
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.send(new DatagramPacket(packet, packet.length, InetAddress.getByName(host), 9));
        } catch (Exception ignored) {
        }
    }
}
