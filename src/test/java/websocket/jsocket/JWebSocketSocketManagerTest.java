/*
 * Robolectric tests for the shared web-socket manager, each run against a local RoomSocketServer.
 * The server records what it receives in server.received, and the manager's callbacks are turned
 * into strings in events. Together they check signed-token login, the JSON frame for each order
 * and how replies come back, the PING/PONG heartbeat, and that a doubled connect keeps one socket.
 * They also check five reconnect tries after a drop followed by onReconnectFailed, and that no
 * reconnect follows an explicit disconnect.
 */
package websocket.jsocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import server.RoomSocketServer;

@RunWith(RobolectricTestRunner.class)
public class JWebSocketSocketManagerTest {
    /**
     * getInstance gives one manager shared by every test, so open() and tearDown disconnect it to
     * keep one test's socket from leaking into the next.
     */
    final JWebSocketSocketManager socket = JWebSocketSocketManager.getInstance();
    /**
     * Events arrive as "open", "<order> <message>", "error" or "failed", and tests read them in
     * arrival order.
     */
    final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    RoomSocketServer server;

    RoomSocketServer launch(int port) throws Exception {
        RoomSocketServer s = RoomSocketServer.launch(port);
        // Uid 7 is accepted only with the token "secret"; the first test shows another token being
        // rejected.
        s.tokens.put("7", "secret");
        return s;
    }

    void open(String token) throws Exception {
        socket.disconnect();
        // Waits up to 250 × 20 ms = 5 s for the previous socket to report closed before a new
        // server starts.
        for (int i = 0; i < 250 && socket.isSocketOpen(); i++) Thread.sleep(20);
        // Port 0 is used here, while the reconnect test reuses server.getPort() to bring a server
        // back on the same port.
        server = launch(0);
        socket.setCallBack(new JWebSocketSocketManager.WebSocketCallBack() {
            public void onOpen() { events.add("open"); }
            public void onMessage(String order, String message) { events.add(order + " " + message); }
            public void onError2(Exception ex) { events.add("error"); }
            public void onReconnectFailed() { events.add("failed"); }
        });
        // After the URL come uid 7 and the token, then "live" and "t1", which the server sees as
        // app and tune in the query app=live&tune=t1&uid=7.
        socket.connect(server.url(), "7", token, "live", "t1");
    }

    String next(BlockingQueue<String> queue) throws InterruptedException {
        // Returns null after five seconds, so a missing event fails an assertEquals instead of
        // hanging the test.
        return queue.poll(5, TimeUnit.SECONDS);
    }

    @After
    public void tearDown() throws Exception {
        socket.disconnect();
        if (server != null) server.stop(1000);
    }

    @Test
    public void connectsWithSignedUrlOnlyForTheRightToken() throws Exception {
        open("secret");
        assertEquals("open", next(events));
        // sha1(md5("secret&app=live&tune=t1&uid=7")) worked out apart from the app
        assertEquals("token 109ab7e2455bcfd6c7016c1223579d6b1ce8288d", next(server.received));
        assertTrue(socket.isConnected());
        server.stop(1000);
        socket.disconnect();

        open("wrong");
        assertEquals("rejected app=live&tune=t1&uid=7", next(server.received));
        // A rejected token must produce no callback at all, not even error, within 300 ms.
        assertEquals(null, events.poll(300, TimeUnit.MILLISECONDS));
        assertFalse(socket.isConnected());
    }

    @Test
    public void sendsEachOrderAndHandsRepliesOnByOrder() throws Exception {
        open("secret");
        assertEquals("open", next(events));
        // Drops the server's token record so that server.received then holds only order frames.
        next(server.received);
        socket.create();
        socket.join("42");
        socket.leave("42");
        socket.destroy("42");
        // Arguments are positional and map to the JSON below as uid 7, auid 42, grabid g1, num 2,
        // v and apiv both 3, order_num o1, ext x, send_auids "42,43", room_uid 9, camp red and tag
        // t.
        socket.buyGrab("7", "42", "g1", "2", "3", "o1", "x", "42,43", "9", "red", "t");
        String[] sent = {"{\"order\":\"create\",\"params\":{}}", "{\"order\":\"join\",\"params\":{\"auid\":\"42\"}}",
                "{\"order\":\"leave\",\"params\":{\"auid\":\"42\"}}", "{\"order\":\"destroy\",\"params\":{\"auid\":\"42\"}}",
                "{\"order\":\"buyGrab\",\"params\":{\"auid\":\"42\",\"grabid\":\"g1\",\"num\":\"2\",\"v\":\"3\",\"apiv\":\"3\","
                        + "\"order_num\":\"o1\",\"ext\":\"x\",\"uid\":\"7\",\"camp\":\"red\",\"tag\":\"t\",\"send_auids\":\"42,43\",\"room_uid\":\"9\"}}"};
        String[] orders = {"create", "join", "leave", "destroy", "buyGrab"};
        // Each sent frame gives two callbacks in this order: onMessage("success", "success"), then
        // onMessage with the order name and the full frame as its message.
        for (int i = 0; i < sent.length; i++) {
            assertEquals(sent[i], next(server.received));
            assertEquals("success success", next(events));
            assertEquals(orders[i] + " " + sent[i], next(events));
        }
        // Moving the main looper ahead by one heartbeat interval fires the heartbeat. That sends
        // PING, and the reply comes back as onMessage("PONG", "PONG").
        ShadowLooper.idleMainLooper(SocketHeartHelper.HEART_INTERVAL, TimeUnit.MILLISECONDS);
        assertEquals("PING", next(server.received));
        assertEquals("PONG PONG", next(events));
    }

    @Test
    public void aSecondConnectBeforeTheFirstOpensKeepsOneSocket() throws Exception {
        open("secret");
        // This second connect comes before the first one opens. Only one open event may arrive
        // within 500 ms, and the server must hold a single connection.
        socket.connect(server.url(), "7", "secret", "live", "t1");
        assertEquals("open", next(events));
        assertEquals(null, events.poll(500, TimeUnit.MILLISECONDS));
        assertEquals(1, server.getConnections().size());
    }

    @Test
    public void reconnectsAfterADropThenGivesUpAfterFiveTries() throws Exception {
        open("secret");
        assertEquals("open", next(events));
        int port = server.getPort();
        server.stop(1000);
        // Allows up to 50 × 20 ms = 1 s for the manager to notice the drop.
        for (int i = 0; i < 50 && socket.isConnected(); i++) Thread.sleep(20);
        assertFalse(socket.isConnected());

        // Restarting on the same port lets the pending reconnect reach the new server.
        server = launch(port);
        assertEquals("open", nextAfterIdling());
        server.stop(1000);
        int errors = 0;
        String event;
        while ("error".equals(event = nextAfterIdling())) errors++;
        assertEquals("failed", event);
        assertEquals(5, errors);

        server = launch(port);
        // After giving up, a network-available call starts a new attempt, which opens against the
        // restarted server.
        socket.reconnectOnNetAvailable();
        assertEquals("open", next(events));
        socket.disconnect();
        // After an explicit disconnect, letting 100 s of delays pass must bring no event, so no
        // reconnect was scheduled.
        assertEquals(null, nextAfterIdling());
    }

    /** Lets the reconnect delay pass until an event comes; returns the first, or null if none in time. */
    String nextAfterIdling() throws InterruptedException {
        // Each round moves the main looper 5 s ahead to fire scheduled reconnects, then waits 200
        // ms of real time for the socket thread. Twenty rounds cover 100 s of looper time.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            String event = events.poll(200, TimeUnit.MILLISECONDS);
            if (event != null) return event;
        }
        return null;
    }
}
