/*
 * Connects RemoteClient, per brand, to StandInTv over the loopback address and checks both the
 * events reported through Ui and the keys StandInTv receives. connect saves a TvDevice, reloads it
 * by id, creates the client and starts connecting, keeping the client in clients so stopTv
 * disconnects it. saved reloads the device to see what the client stored, such as the client key,
 * token, MAC or paired flag. Each test gets a freshly started StandInTv, and stopTv also clears
 * the standin.roku.blocked property.
 */
package com.sollara.remotelg.wifi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import common.TvDevice;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NoRouteToHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInTv;

/** The Wi-Fi clients against the stand-in TV on 127.0.0.1, driven as the remote screen does. */
@RunWith(RobolectricTestRunner.class)
public class WifiRemoteTest {
    private static final String CONNECTED = "status:연결됨";

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final List<RemoteClient> clients = new ArrayList<>();
    private StandInTv tv;

    /** Records what the client shows, as "status:…", "prompt:…", "pairing", "error:…". */
    private static final class Ui implements RemoteClient.UiCallback {
        /**
         * An unbounded queue filled by the client's callbacks, which await drains.
         */
        final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<>();

        @Override public void setStatus(String text, boolean connected) { events.add("status:" + text); }
        @Override public void showPrompt(String hint) { events.add("prompt:" + hint); }
        @Override public void requestPairing() { events.add("pairing"); }
        @Override public void showError(String message) { events.add("error:" + message); }
        @Override public void reset() { events.add("reset"); }

        /** Waits (at most 15 s) for the next event starting with prefix, skipping others. */
        String await(String prefix) throws InterruptedException {
            // One 15 s deadline covers all skipped events; once it passes, poll returns null and
            // the test fails.
            long end = System.currentTimeMillis() + 15_000;
            for (String e; (e = events.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; ) {
                if (e.startsWith(prefix)) return e;
            }
            fail("no event " + prefix);
            return null;
        }
    }

    @Before
    public void startTv() throws Exception {
        tv = new StandInTv().start();
    }

    @After
    public void stopTv() {
        for (RemoteClient c : clients) c.disconnect();
        tv.stop();
        System.clearProperty("standin.roku.blocked");
    }

    private RemoteClient connect(String brand, Ui ui) {
        TvDevice device = new TvDevice(brand, "거실 TV", "127.0.0.1");
        device.save(ctx);
        // The client gets the reloaded device, so it starts from what save stored.
        RemoteClient client = RemoteClient.create(ctx, TvDevice.load(ctx, device.id));
        clients.add(client);
        client.startConnect(ui);
        return client;
    }

    private TvDevice saved(RemoteClient client) {
        return TvDevice.load(ctx, client.device.id);
    }

    @Test
    public void lgRegistersAndSendsRequestAndPointerButton() throws Exception {
        Ui ui = new Ui();
        RemoteClient client = connect("LG", ui);
        ui.await(CONNECTED);
        // Once connected, the client must have saved a non-empty client key.
        assertFalse(saved(client).clientKey.isEmpty());
        client.pressKey(RemoteClient.RemoteKey.VOL_UP);
        client.pressKey(RemoteClient.RemoteKey.UP);
        assertTrue(tv.awaitKey("LG ssap://audio/volumeUp", 10_000));
        assertTrue(tv.awaitKey("LG button UP", 10_000));
        // play/pause toggles, starting from playing media
        client.pressKey(RemoteClient.RemoteKey.PLAY_PAUSE);
        assertTrue(tv.awaitKey("LG ssap://media.controls/pause", 10_000));
        client.pressKey(RemoteClient.RemoteKey.PLAY_PAUSE);
        assertTrue(tv.awaitKey("LG ssap://media.controls/play", 10_000));
        // power again while still connected sends the power key again, not wake packets
        client.pressKey(RemoteClient.RemoteKey.POWER);
        assertTrue(tv.awaitKey("LG ssap://system/turnOff", 10_000));
        // Waits 500 ms before reading the saved MAC, since no event marks when the MAC is saved.
        Thread.sleep(500);
        assertEquals(StandInTv.MAC, saved(client).wifiMac);
        client.pressKey(RemoteClient.RemoteKey.POWER);
        assertTrue(tv.awaitKey("LG ssap://system/turnOff", 10_000));
    }

    @Test
    public void samsungSavesTokenAndMacAndSendsKey() throws Exception {
        Ui ui = new Ui();
        RemoteClient client = connect("SAMSUNG", ui);
        ui.await(CONNECTED);
        assertFalse(saved(client).token.isEmpty());
        assertEquals(StandInTv.MAC, saved(client).wifiMac);
        client.pressKey(RemoteClient.RemoteKey.VOL_UP);
        assertTrue(tv.awaitKey("SAMSUNG KEY_VOLUP", 10_000));
    }

    @Test
    public void sonyAsksForPskUntilItIsRight() throws Exception {
        Ui ui = new Ui();
        RemoteClient client = connect("SONY", ui);
        ui.await("pairing");
        // The PSK is padded with spaces and must still connect; a wrong one set afterwards brings
        // the pairing request back.
        client.setToken(" " + tv.psk + " ");
        ui.await(CONNECTED);
        client.pressKey(RemoteClient.RemoteKey.VOL_UP);
        assertTrue(tv.awaitKey("SONY AAAAAQAAAAEAAAASAw==", 10_000));
        client.setToken("wrong");
        ui.await("pairing");
    }

    @Test
    public void rokuSendsKeypressAndReportsBlocked() throws Exception {
        Ui ui = new Ui();
        RemoteClient client = connect("ROKU", ui);
        ui.await(CONNECTED);
        client.pressKey(RemoteClient.RemoteKey.OK);
        assertTrue(tv.awaitKey("ROKU Select", 10_000));
        // With this property set, the next key press must produce an error event containing the
        // expected text.
        System.setProperty("standin.roku.blocked", "true");
        client.pressKey(RemoteClient.RemoteKey.HOME);
        assertTrue(ui.await("error:").contains("네트워크 접근"));
    }

    @Test
    public void androidTvPairsWithShownCodeThenSendsKey() throws Exception {
        Ui ui = new Ui();
        RemoteClient client = connect("ANDROID", ui);
        ui.await("pairing");
        // The code StandInTv shows is passed back through setPin; after connecting, the saved
        // device must be marked paired.
        assertNotNull(tv.pairingCode());
        client.setPin(tv.pairingCode());
        ui.await(CONNECTED);
        assertTrue(saved(client).paired);
        client.pressKey(RemoteClient.RemoteKey.VOL_UP);
        assertTrue(tv.awaitKey("ANDROID 24", 10_000));
    }

    @Test
    public void powerAfterFailedSendWakesTvByMac() throws Exception {
        // StandInTv is stopped and the test itself binds UDP port 9 on loopback to catch the wake
        // packet.
        tv.stop();
        try (DatagramSocket port9 = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 9))) {
            port9.setSoTimeout(10_000);
            TvDevice device = new TvDevice("SAMSUNG", "거실 TV", "127.0.0.1");
            // The MAC is stored up front, because connecting fails before one could be learned.
            device.wifiMac = StandInTv.MAC;
            device.save(ctx);
            RemoteClient client = RemoteClient.create(ctx, device);
            clients.add(client);
            Ui ui = new Ui();
            client.startConnect(ui);
            ui.await("error:");
            // Power after the failed connect must send a wake packet to port 9.
            client.pressKey(RemoteClient.RemoteKey.POWER);

            DatagramPacket packet = new DatagramPacket(new byte[200], 200);
            port9.receive(packet);
            byte[] expected = new byte[102];
            // Six 0xFF bytes, then the six MAC bytes repeated 16 times: 6 + 96 = 102. Index i past
            // the header takes MAC part (i - 6) % 6, so i = 13 takes part 1.
            for (int i = 0; i < 102; i++) {
                expected[i] = i < 6 ? (byte) 0xFF : (byte) Integer.parseInt(StandInTv.MAC.split(":")[(i - 6) % 6], 16);
            }
            byte[] got = new byte[packet.getLength()];
            System.arraycopy(packet.getData(), 0, got, 0, got.length);
            assertArrayEquals(expected, got);
            // the TV comes on: the wake loop reconnects and ends
            tv = new StandInTv().start();
            ui.await(CONNECTED);
        }
    }

    @Test
    public void describeErrorExplainsRefusedAndUnreachableHost() throws Exception {
        tv.stop();
        Ui ui = new Ui();
        connect("ROKU", ui);
        // A refused connection to a stopped TV gives this message; describeError maps
        // NoRouteToHostException to a different one.
        assertEquals("error:TV 에 연결하지 못했어요 · TV 가 켜져 있고 폰과 같은 Wi-Fi 인지 확인해 주세요", ui.await("error:"));
        assertEquals("TV 를 찾을 수 없어요 · 같은 Wi-Fi 인지 확인해 주세요",
                RemoteClient.describeError(new NoRouteToHostException()));
    }
}
