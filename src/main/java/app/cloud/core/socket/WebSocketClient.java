/*
 * Owns one OkHttp WebSocket at a time. configure sets the request and heartbeat period, open
 * starts the socket, and onOpen marks it connected and starts a fixed-rate heartbeat. The
 * webSocket field marks the current socket, and each callback compares against it, so events from
 * a dropped socket are ignored. Closing, failure or disconnect clear the field and stop the
 * heartbeat, after which open may start a new socket.
 */
package app.cloud.core.socket;

import android.util.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.net.SocketManager;
import app.net.packet.HeartbeatPacket;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * The game server's WebSocket over OkHttp. Binary frames in both directions; every incoming frame
 * is handed to the socket manager, which parses and posts it.
 */
public class WebSocketClient extends WebSocketListener implements SocketClient {

    private static final String TAG = "WebSocketClient";

    private final SocketManager manager;
    private final OkHttpClient client = new OkHttpClient.Builder().build();
    /**
     * A daemon thread, so the heartbeat thread does not keep the process alive.
     */
    private final ScheduledExecutorService heartbeatExecutor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "socket-heartbeat");
        thread.setDaemon(true);
        return thread;
    });

    private Request request;
    private long heartbeatSeconds;
    /**
     * Volatile because send and the heartbeat read these without taking the lock.
     */
    private volatile WebSocket webSocket;
    private volatile boolean connected;
    private ScheduledFuture<?> heartbeat;

    public WebSocketClient(SocketManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    /**
     * Takes the address from the setting zennorio.socket.url, the config's URL as default.
     */
    public synchronized void configure(SocketConfig config) {
        // A set system property wins over config.url.
        String url = System.getProperty("zennorio.socket.url", config.url);
        request = new Request.Builder().url(url).build();
        heartbeatSeconds = config.heartbeatSeconds;
    }

    public synchronized void open() {
        // Does nothing before configure, or while a socket is still current, including one closed
        // by close() whose onClosed has not arrived yet.
        if (request == null || webSocket != null) {
            return;
        }
        webSocket = client.newWebSocket(request, this);
    }

    public synchronized void close(Throwable reason) {
        WebSocket socket = webSocket;
        if (socket != null) {
            // 1000 is the WebSocket normal-closure code; the reason falls back to "close" when
            // there is no throwable or no message.
            socket.close(1000, reason == null || reason.getMessage() == null ? "close" : reason.getMessage());
        }
        // Sends stop at once, but the field is cleared only when OkHttp reports the close.
        connected = false;
    }

    public synchronized void disconnect(SocketConfig config) {
        stopHeartbeat();
        // Later callbacks from the dropped socket no longer match the field and are ignored.
        webSocket = null;
        connected = false;
    }

    @Override
    public boolean send(byte[] data) {
        WebSocket socket = webSocket;
        // Returns false instead of queueing when the socket is not yet open or already gone.
        if (socket == null || !connected) {
            Log.w(TAG, "send while not connected");
            return false;
        }
        return socket.send(ByteString.of(data));
    }

    /**
     * Synchronized with open(), so that the socket open() starts is in the field before this
     * compares it.
     */
    @Override
    public synchronized void onOpen(WebSocket webSocket, Response response) {
        // A socket dropped by disconnect may still report open; it is not marked connected.
        if (webSocket != this.webSocket) {
            return;
        }
        connected = true;
        startHeartbeat();
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        manager.receive(bytes.toByteArray());
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        // Answers the peer's close with a normal close before clearing the state.
        webSocket.close(1000, null);
        closed(webSocket);
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        closed(webSocket);
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        Log.w(TAG, "socket failure", t);
        closed(webSocket);
    }

    private synchronized void closed(WebSocket socket) {
        if (socket == webSocket) {
            stopHeartbeat();
            webSocket = null;
            connected = false;
        }
    }

    private synchronized void startHeartbeat() {
        stopHeartbeat();
        if (heartbeatSeconds > 0) {
            // The first beat comes one period after open; with the default 30 seconds, beats go at
            // 30, 60, 90 and so on. A period of 0 or less starts no heartbeat.
            heartbeat = heartbeatExecutor.scheduleAtFixedRate(
                    () -> send(new HeartbeatPacket((short) SocketManager.ID_HEARTBEAT).toBytes()),
                    heartbeatSeconds, heartbeatSeconds, TimeUnit.SECONDS);
        }
    }

    private synchronized void stopHeartbeat() {
        if (heartbeat != null) {
            // cancel(false) lets a beat that is already running finish.
            heartbeat.cancel(false);
            heartbeat = null;
        }
    }
}
