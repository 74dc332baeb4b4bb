/*
 * Runs the stock network code against a local StockServer that is started once for the whole class
 * from an XML data file. Each test calls start to reset the static NetConfig fields, pass the
 * device settings to StockRun.device, create dzh and then a fresh Screen. Requests go through
 * WindowsManager.sendRequest, a controller or a hand-built RequestTask. send then polls the main
 * looper until the Screen has recorded a reply or an error. Static AppConfig fields (sessionId,
 * netTimeout, currentHour, screenStack) are shared across tests, so each test sets the ones it
 * relies on.
 */
package com.zalnolia.bankps.dazhihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalnolia.bankps.StockRun;
import com.zalnolia.bankps.dazhihui.ctrl.MainUpStockCtrl;
import com.zalnolia.bankps.dazhihui.dzh.dzh;
import com.zalnolia.bankps.dazhihui.net.NetConfig;
import com.zalnolia.bankps.dazhihui.net.PacketReader;
import com.zalnolia.bankps.dazhihui.net.RequestPacket;
import com.zalnolia.bankps.dazhihui.net.RequestTask;
import com.zalnolia.bankps.dazhihui.net.ResponsePacket;
import com.zalnolia.bankps.dazhihui.util.PacketEncoder;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stockserver.StockServer;

/**
 * The stock network classes against the local stock server (stubs/stockserver), on the settings
 * the stock part's start (dzh) reads from the device: requests go out through WindowsManager's request helper and AppManager's net manager, replies come back to the
 * screen on the UI thread.
 */
@RunWith(RobolectricTestRunner.class)
public class StockNetTest {

    /** A screen that keeps what the net manager hands it. */
    public static class Screen extends WindowsManager {
        /**
         * Each start builds a new Screen, so both lists begin empty in every test; reply clears
         * only replies between calls.
         */
        final List<ResponsePacket> replies = new ArrayList<>();
        final List<Exception> errors = new ArrayList<>();

        @Override
        public void onResponse(ResponsePacket response) {
            // A callback delivered from any thread other than the main looper fails this assertion
            // instead of being recorded.
            assertTrue(Looper.getMainLooper().isCurrentThread());
            replies.add(response);
        }

        @Override
        public void onError(Exception e) {
            assertTrue(Looper.getMainLooper().isCurrentThread());
            errors.add(e);
        }
    }

    static StockServer server;
    Screen screen;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StockServer(new File("stubs/stockserver/stock-data.xml"));
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * The stock part started as the ycdzh button starts it (dzh), on a device whose settings name
     * the quote server's address and the wifi proxy ("" none); then a screen to send from.
     */
    private void start(String address, String proxy) {
        // NetConfig fields are static, so a previous test's server or proxy would otherwise carry
        // into what dzh reads.
        NetConfig.serverIp = NetConfig.proxyHost = null;
        NetConfig.serverPort = NetConfig.proxyPort = 0;
        StockRun.device(RuntimeEnvironment.getApplication(), address, proxy, server.port());
        Robolectric.buildActivity(dzh.class).create();
        // Assigned after dzh's create, so it replaces any timeout value that dzh's start sets.
        AppConfig.netTimeout = 10;
        screen = Robolectric.buildActivity(Screen.class).create().get();
    }

    @After
    public void tearDown() {
        // The screen stack is static and would otherwise keep this test's screens for the next
        // test.
        AppConfig.screenStack.removeAllElements();
    }

    /**
     * Sends through the base's request helper (task null: already sent) and turns the main looper
     * until the screen hears back.
     */
    private void send(RequestTask task) throws InterruptedException {
        if (task != null) {
            WindowsManager.sendRequest(task);
        }
        // At most 500 rounds of a 20 ms sleep, about 10 seconds. The sleep gives the network
        // thread time, and idle runs the callbacks it posted. If nothing arrives, the loop simply
        // ends and the caller's assertions fail.
        for (int i = 0; i < 500 && screen.replies.isEmpty() && screen.errors.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Clears earlier replies so that exactly one reply, the one to this task, is expected and
     * returned.
     */
    private ResponsePacket reply(RequestTask task) throws InterruptedException {
        screen.replies.clear();
        send(task);
        assertEquals("errors", 0, screen.errors.size());
        assertEquals(1, screen.replies.size());
        return screen.replies.get(0);
    }

    @Test
    public void indexQuotesFromTheHeaderPanelComeBackWithTheDataFilesRows() throws Exception {
        start("127.0.0.1:" + server.port(), "");
        AppConfig.currentHour = 10;
        new MainUpStockCtrl(screen).requestQuotes();
        // requestQuotes has already sent its request, so send only waits.
        send(null);
        assertEquals(1, screen.replies.size());
        ResponsePacket response = screen.replies.get(0);
        assertEquals(1020, response.getRequestId());
        // Each read advances the reader, so skipped reads must stay in place to keep later fields
        // aligned.
        PacketReader reader = new PacketReader(response.getPacketData(2955));
        assertEquals(107, reader.readShort());
        assertEquals(4096, reader.readShort());
        reader.readShort();
        assertEquals("rows of the data file's codes", 3, reader.readShort());
        assertEquals("SH000001", reader.readString());
        assertEquals("上证指数", reader.readString());
        reader.readByte();
        reader.readByte();
        assertEquals(305012, reader.readInt());
        // Skips the first row's remaining 13 ints, after the one checked above, to reach the
        // second row's code.
        for (int i = 0; i < 13; i++) {
            reader.readInt();
        }
        assertEquals("SZ399001", reader.readString());
        assertEquals("深证成指", reader.readString());
    }

    @Test
    public void jsonTaskReachesTheLocalServerThroughTheProxySetting() throws Exception {
        // A non-empty proxy is passed, and the news URL's host is not the local server; the reply
        // is still expected from the data file.
        start("127.0.0.1:" + server.port(), "127.0.0.1");
        RequestTask task = new RequestTask("http://news.example/wap/data/bkinfo.json", 950, 1);
        ResponsePacket response = reply(task);
        assertEquals(950, response.getType());
        String body = new String(response.getData(), StandardCharsets.UTF_8).trim();
        // the data file's sectors
        assertTrue(body, body.startsWith("[{\"data\":[") && body.contains("\"BK01\"") && body.contains("房地产"));
    }

    /** A 317 request as WarningService.sendHttpWarningRequest builds it; returns the result byte. */
    private int login(String name, String password) throws Exception {
        // The outer 3001 packet carries a byte 2 and then the encoded 317 request. The reply's
        // 3001 data is read back in that shape.
        RequestPacket packetBuffer = new RequestPacket(3001);
        packetBuffer.writeByte(2);
        RequestPacket requestBuffer = new RequestPacket(317);
        requestBuffer.writeString(name);
        requestBuffer.writeString(password);
        requestBuffer.writeString("13800000000");
        requestBuffer.writeString("");
        requestBuffer.writeString("12345");
        requestBuffer.writeByte(3);
        requestBuffer.writeString("1.0");
        // Encoded with the current AppConfig.sessionId, which is 0 on the first login.
        packetBuffer.writeBytes(new PacketEncoder(requestBuffer, AppConfig.sessionId).toBytes());
        ResponsePacket response = reply(new RequestTask(packetBuffer, (byte) 0));
        PacketReader reader = new PacketReader(response.getData(3001));
        assertEquals(2, reader.readByte());
        assertEquals(317, reader.readShort());
        reader.readShort();
        reader.readShort();
        // Stores the server's key, so the next login is encoded with it.
        AppConfig.sessionId = reader.readInt();
        return reader.readByte();
    }

    @Test
    public void loginEncodedWithTheServersKeyIsAcceptedAndAWrongPasswordRefused() throws Exception {
        start("127.0.0.1:" + server.port(), "");
        // With key 0 the first login is refused (1) but yields a key. The second, with that key,
        // is accepted (0). A wrong password is then refused (1) again.
        AppConfig.sessionId = 0;
        assertEquals("no key yet", 1, login("zhangsan", "123456"));
        assertTrue(AppConfig.sessionId != 0);
        assertEquals(0, login("zhangsan", "123456"));
        assertEquals(1, login("zhangsan", "000000"));
    }

    @Test
    public void failedConnectionReachesTheScreensErrorCallback() throws Exception {
        int closed;
        // Binding port 0 picks a free port, and closing the socket leaves nothing listening there,
        // so connecting to it fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        start("127.0.0.1:" + closed, "");
        RequestPacket packet = new RequestPacket(2977);
        packet.writeString("SH");
        send(new RequestTask(packet, 1));
        // The failed connection must reach onError only, with a non-null exception.
        assertEquals(0, screen.replies.size());
        assertEquals(1, screen.errors.size());
        assertNotNull(screen.errors.get(0));
    }
}
