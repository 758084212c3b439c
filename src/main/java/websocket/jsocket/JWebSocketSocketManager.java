/*
 * Keeps a single WebSocket connection to a server through a process-wide singleton, sends JSON
 * commands over it and passes incoming text to one registered WebSocketCallBack. connect builds a
 * signed URL, and openSocket swaps in a new JWebSocketClient. Its onOpen starts the
 * SocketHeartHelper heartbeat and marks the manager connected. Its onClose stops the heartbeat
 * and, unless disconnect was called, posts reconnectRunnable on SocketHeartHelper.handler after
 * five seconds. Commands are built as MessageEntity objects and sent only while connected, and the
 * flags are volatile because the socket library calls back on its own threads while callers use
 * the public methods.
 */
package websocket.jsocket;

import android.text.TextUtils;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

import supe.com.socket_comp.security.Md5;
import supe.com.socket_comp.security.Sha1;

public class JWebSocketSocketManager {
    private static final JWebSocketSocketManager instance = new JWebSocketSocketManager();
    private static final int maxRetryCount = 5;
    /**
     * True only between onOpen and onClose of the current client; sendMessage drops everything
     * while it is false.
     */
    private volatile boolean connected;
    private JWebSocketClient client;
    private String url;
    private WebSocketCallBack callBack = null;
    private int reconnectCount;
    /**
     * Set when a reconnect attempt starts and cleared only in onClose, so it stays true while a
     * reconnected socket is open.
     */
    private volatile boolean reconnecting;
    /**
     * Set by disconnect and cleared by openSocket; while set, no automatic or network-triggered
     * reconnect runs.
     */
    private volatile boolean manualClose;
    /**
     * Plain-text replies that onMessage forwards without JSON parsing.
     */
    private static final String successMessage = "success";
    private static final String pongMessage = "PONG";

    private JWebSocketSocketManager() {
    }

    public static JWebSocketSocketManager getInstance() {
        return instance;
    }

    public void connect(String wsUrl, String uid, String token, String app, String tune) {
        // An open socket is kept as is, even when called with different arguments.
        if (isSocketOpen()) {
            return;
        }
        // With app A, tune T and uid U, the query becomes app=A&tune=T&uid=U&token= followed by
        // Sha1.hash of Md5.hash of the token joined to that query by &. Only the hash enters the
        // URL, and the log line omits even that.
        String args = String.format("app=%s&tune=%s&uid=%s", app, tune, uid);
        // the query is signed with the token
        url = wsUrl + String.format("?%s&token=%s", args, Sha1.hash(Md5.hash(token + "&" + args)));
        Log.d("JWebSocketClient", "connect mUrl = " + wsUrl + "?" + args);
        openSocket();
    }

    private void openSocket() {
        manualClose = false;
        // A client still connecting or waiting to retry is closed and its retry dropped; one
        // that opens after being replaced closes itself in onOpen.
        SocketHeartHelper.handler.removeCallbacks(reconnectRunnable);
        try {
            // A malformed url makes URI.create throw before the old client is touched; the
            // exception is only printed and nothing connects.
            URI uri = URI.create(url);
            if (client != null) {
                client.close();
            }
            client = new JWebSocketClient(uri);
            client.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void disconnect() {
        // manualClose is set before close so the resulting onClose schedules no retry, and any
        // pending retry is dropped.
        manualClose = true;
        SocketHeartHelper.handler.removeCallbacks(reconnectRunnable);
        if (client != null) {
            client.close();
        }
    }

    public void create() {
        // A fresh ParamEntity has only null fields, which the JSON serializer leaves out, so
        // params goes out as an empty object.
        MessageEntity entity = createEntity("create");
        MessageEntity.ParamEntity paramEntity = new MessageEntity.ParamEntity();
        entity.setParams(paramEntity);
        sendMessage(entity.toString());
    }

    public void join(String uid) {
        // join, leave and destroy send the command name with auid as the only parameter.
        MessageEntity entity = createEntity("join");
        MessageEntity.ParamEntity paramEntity = new MessageEntity.ParamEntity();
        paramEntity.setAuid(uid);
        entity.setParams(paramEntity);
        sendMessage(entity.toString());
    }

    public void leave(String uid) {
        MessageEntity entity = createEntity("leave");
        MessageEntity.ParamEntity paramEntity = new MessageEntity.ParamEntity();
        paramEntity.setAuid(uid);
        entity.setParams(paramEntity);
        sendMessage(entity.toString());
    }

    public void destroy(String uid) {
        MessageEntity entity = createEntity("destroy");
        MessageEntity.ParamEntity paramEntity = new MessageEntity.ParamEntity();
        paramEntity.setAuid(uid);
        entity.setParams(paramEntity);
        sendMessage(entity.toString());
    }

    public void buyGrab(String uid, String auid, String grabid, String num, String v, String order_num, String ext, String send_auids, String room_uid, String camp, String tag) {
        // The argument v is written as both v and apiv by MessageEntity.
        MessageEntity entity = createEntity("buyGrab");
        MessageEntity.ParamEntity paramEntity = new MessageEntity.ParamEntity();
        paramEntity.setAuid(auid);
        paramEntity.setGrabId(grabid);
        paramEntity.setNum(num);
        paramEntity.setVersion(v);
        paramEntity.setTag(tag);
        paramEntity.setCamp(camp);
        paramEntity.setOrderNum(order_num);
        paramEntity.setExt(ext);
        paramEntity.setUid(uid);
        paramEntity.setSendAuids(send_auids);
        paramEntity.setRoomUid(room_uid);
        entity.setParams(paramEntity);
        sendMessage(entity.toString());
    }

    private MessageEntity createEntity(String order) {
        MessageEntity entity = new MessageEntity(order);
        return entity;
    }

    public void sendMessage(final String message) {
        // Messages sent while disconnected are logged and discarded, not queued; send errors are
        // printed and swallowed.
        try {
            if (!connected) {
                Log.d("JWebSocketClient", "must be invoke connect method ");
                return;
            }
            Log.d("JWebSocketClient", "sendStringMessage " + message);
            client.send(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reconnectOnNetAvailable() {
        // Skipped after disconnect or while an attempt is running. Otherwise it resets the retry
        // count, so later closes get five attempts again.
        Log.e("JWebSocketClient", "checkConnectAfterNetAvailable  ");
        if (manualClose) {
            return;
        }
        if (reconnecting) {
            return;
        }
        reconnecting = true;
        if (isSocketOpen()) {
            return;
        }
        reconnectCount = 0;
        client.reconnect();
    }

    public boolean isConnected() {
        return connected;
    }

    public WebSocketCallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(WebSocketCallBack callBack) {
        this.callBack = callBack;
    }


    public final class JWebSocketClient extends WebSocketClient {
        public JWebSocketClient(URI serverUri) {
            super(serverUri, new Draft_6455());
        }

        @Override
        public void onOpen(ServerHandshake handshakedata) {
            Log.d("JWebSocketClient", "onOpen");
            // Only the current client starts the heartbeat, resets the retry count and notifies
            // the callback.
            if (client != this) {
                close();
                return;
            }
            SocketHeartHelper.startHeart();
            reconnectCount = 0;
            connected = true;
            if (callBack != null) {
                callBack.onOpen();
            }
        }

        @Override
        public void onMessage(String wsMessage) {
            Log.d("JWebSocketClient", "onMessage" + wsMessage);
            WebSocketCallBack callBack = instance.getCallBack();
            if (callBack != null) {
                if (TextUtils.equals(pongMessage, wsMessage) || TextUtils.equals(successMessage, wsMessage)) {
                    callBack.onMessage(wsMessage, wsMessage);
                } else {
                    try {
                        JSONObject jsonObject = NBSJSONObjectInstrumentation.init(wsMessage);
                        if (jsonObject.has("order")) {
                            callBack.onMessage(jsonObject.getString("order"), wsMessage);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callBack.onMessage("", wsMessage);
                    }
                }
            }
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            Log.d("JWebSocketClient", "onClose() code = " + code + "reason = " + reason);
            // A replaced client's close leaves the current one's state alone.
            if (client != this) {
                return;
            }
            // Clearing connected and reconnecting here lets the retry scheduled below pass its
            // guards five seconds later.
            SocketHeartHelper.stopHeart();
            connected = false;
            reconnecting = false;
            if (manualClose) {
                return;
            }
            SocketHeartHelper.handler.postDelayed(reconnectRunnable, 5000);
        }

        @Override
        public void onError(Exception ex) {
            Log.d("JWebSocketClient", "onError() " + ex.getCause() + "    " + ex.getMessage() + "  ");
            if (callBack != null) {
                callBack.onError2(ex);
            }

        }
    }

    // retries up to maxRetryCount times, then reports the failure
    private final Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            // Each run exits early after disconnect, while another attempt is running, or when the
            // socket is already open.
            if (manualClose) {
                return;
            }
            if (reconnecting) {
                return;
            }
            if (isSocketOpen()) {
                return;
            }
            // With maxRetryCount 5, counts 0 to 4 each trigger an attempt, so five attempts run.
            // The sixth run reports failure. The count stays at the limit until onOpen or
            // reconnectOnNetAvailable resets it, so later closes schedule no further attempts.
            if (reconnectCount >= maxRetryCount) {
                if (callBack != null) {
                    callBack.onReconnectFailed();
                }
                return;
            }
            // reconnecting is cleared only when this client's onClose runs, which also posts the
            // next check.
            reconnecting = true;
            reconnectCount = reconnectCount + 1;
            reconnecting = true;
            client.reconnect();
        }
    };

    public interface WebSocketCallBack {
        void onOpen();

        void onMessage(String order, String message);

        void onError2(Exception ex);

        void onReconnectFailed();
    }

    /**
     * Null until the first connect; it changes only when openSocket replaces it, since reconnects
     * reuse the same object.
     */
    public JWebSocketClient getClient() {
        return client;
    }

    /**
     * True only when a client exists and the library reports its connection open; a client still
     * connecting counts as closed.
     */
    public boolean isSocketOpen() {
        return client != null && client.isOpen();
    }
}
