/*
 * Stand-in (test class path) for the WebSocket side of the cloud-game backend: a plain server for the
 * game server's socket, served by okhttp's mockwebserver on 127.0.0.1.
 * The HTTP stand-in's dispatcher returns upgrade() for PATH. It speaks the app's framing (20-byte
 * little-endian header: signature, total length, message id, format 3, 8 zero bytes; JSON body) with
 * the message ids of app.net.SocketManager, answers each client message with the models the client
 * expects, computed from the request and the session state it keeps in memory (auth by token, queue
 * position counting down, pool and queue lengths, remaining time, switch, take-over, close, the games
 * closed with the time deducted), and records every message it received. Every IP it hands out is 127.0.0.1. Nothing here is the real server.
 */
package com.calnelor.zennorio.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import app.net.SocketManager;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okio.ByteString;

public final class SocketStandIn {

    /** Path the HTTP stand-in serves the upgrade on; the app's setting zennorio.socket.url points here. */
    public static final String PATH = "/socket";
    /** 127.0.0.1 as the protocol's big-endian uint32. */
    public static final long LOCALHOST_IP = 2130706433L;

    private static final int HEADER_LENGTH = 20;
    private static final int HEADER_SIG = 0x2e706b67;

    /** One message the stand-in received from a client. */
    public static final class Received {
        public final int id;
        public final String body;

        Received(int id, String body) {
            this.id = id;
            this.body = body;
        }

        /** The body as JSON (an empty object for an empty body). */
        public JsonObject json() {
            return body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        }

        @Override
        public String toString() {
            return id + " " + body;
        }
    }

    /** A game the server closed: the player's token, the game (0 a cloud PC) and pool, its start, the seconds deducted. */
    public static final class Play {
        public final String token;
        public final int gameId;
        public final String poolId;
        public final long startMillis;
        public final long seconds;

        Play(String token, int gameId, String poolId, long startMillis, long seconds) {
            this.token = token;
            this.gameId = gameId;
            this.poolId = poolId;
            this.startMillis = startMillis;
            this.seconds = seconds;
        }
    }

    // ---- settings a run or test may change (reset() restores them) ----
    /** Which tokens authenticate; the HTTP stand-in may replace it with its own sessions. */
    public static volatile Predicate<String> tokenCheck = token -> token != null && !token.isEmpty();
    /** Delay between two steps of the queue countdown. */
    public static volatile long tickMillis = 1000;
    /** How long a PC restart (message 37) takes. */
    public static volatile long restartMillis = 2000;
    /** Port handed out with the start-game address. */
    public static volatile int streamPort = 9000;

    // ---- session state of the one user ----
    private static final List<Received> RECEIVED = Collections.synchronizedList(new ArrayList<>());
    private static final List<Session> SESSIONS = new ArrayList<>();
    private static final List<Play> PLAYS = new ArrayList<>();
    private static final Map<String, Integer> POOLS = new LinkedHashMap<>();
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "socket-stand-in");
        t.setDaemon(true);
        return t;
    });

    private static long timeLeft;
    /** The maintenance status last announced by maintain(); the HTTP side answers it. */
    private static int maintainStatus;
    private static int userState;
    private static int gameId;
    private static String poolId;
    private static int position;
    private static long playStartMillis;
    private static Session owner;
    private static ScheduledFuture<?> pending;

    static {
        reset();
    }

    private SocketStandIn() {
    }

    /** The answer the HTTP stand-in's dispatcher gives for PATH: a WebSocket upgrade to a new session. */
    public static MockResponse upgrade() {
        return new MockResponse().withWebSocketUpgrade(new Session());
    }

    /** Every message received so far, in order. */
    public static List<Received> received() {
        synchronized (RECEIVED) {
            return new ArrayList<>(RECEIVED);
        }
    }

    /** The messages received with this id. */
    public static List<Received> received(int id) {
        List<Received> list = new ArrayList<>();
        for (Received r : received()) {
            if (r.id == id) {
                list.add(r);
            }
        }
        return list;
    }

    /** The games closed so far, in order. */
    public static synchronized List<Play> plays() {
        return new ArrayList<>(PLAYS);
    }

    /** Forget the recorded messages, the games played and the session; settings back to their defaults. */
    public static synchronized void reset() {
        RECEIVED.clear();
        PLAYS.clear();
        cancelPending();
        for (Session s : new ArrayList<>(SESSIONS)) {
            s.socket.close(1001, "reset");
        }
        SESSIONS.clear();
        POOLS.clear();
        POOLS.put("1", 0);
        POOLS.put("2", 0);
        tokenCheck = token -> token != null && !token.isEmpty();
        tickMillis = 1000;
        restartMillis = 2000;
        streamPort = 9000;
        timeLeft = 7200;
        maintainStatus = 0;
        userState = 0;
        gameId = 0;
        poolId = null;
        position = 0;
        owner = null;
    }

    /** Remaining play time of the user, in seconds. */
    public static synchronized void setTimeLeft(long seconds) {
        timeLeft = seconds;
    }

    public static synchronized long getTimeLeft() {
        return timeLeft;
    }

    /** The pools (ids) the server has, each with no one waiting. */
    public static synchronized void setPools(String... ids) {
        POOLS.clear();
        for (String id : ids) {
            POOLS.put(id, 0);
        }
    }

    /** How many other users wait in a pool; a new queue starts behind them. */
    public static synchronized void setQueueLength(String pool, int waiting) {
        POOLS.put(pool, waiting);
    }

    /** The maintenance status (1 = in maintenance) that the HTTP maintenance notice reports. */
    public static synchronized int getMaintainStatus() {
        return maintainStatus;
    }

    /** The user's state as the server holds it (0 idle, 1 queuing, 3 playing, 5 restarting). */
    public static synchronized int getUserState() {
        return userState;
    }

    // ---- pushes a run or test may trigger ----

    /** The account logged in elsewhere: Close{code 2} to every client. */
    public static synchronized void kick() {
        broadcast(SocketManager.ID_CLOSE, envelope(2, null));
    }

    /** Maintenance notice: the client then reads the maintenance status over HTTP. */
    public static synchronized void maintain(int status) {
        maintainStatus = status;
        JsonObject data = new JsonObject();
        data.addProperty("Status", status);
        broadcast(SocketManager.ID_MAINTAIN, envelope(0, data));
    }

    /** Low-balance reminder with the user's remaining time. */
    public static synchronized void rechargerRemind() {
        // Sent with the remaining time at the moment of the call.
        broadcast(SocketManager.ID_RECHARGER_REMIND, envelope(0, timeLeftData()));
    }

    // ---- one client connection ----

    static final class Session extends WebSocketListener {
        WebSocket socket;
        String token;
        boolean authenticated;
        boolean open;

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            synchronized (SocketStandIn.class) {
                socket = webSocket;
                open = true;
                SESSIONS.add(this);
                // The server asks for the token first.
                send(this, SocketManager.ID_AUTH, envelope(7, null));
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            byte[] frame = bytes.toByteArray();
            if (frame.length < HEADER_LENGTH) {
                return;
            }
            ByteBuffer buffer = ByteBuffer.wrap(frame).order(ByteOrder.LITTLE_ENDIAN);
            if (buffer.getInt() != HEADER_SIG) {
                return;
            }
            int length = Math.min(buffer.getInt(), frame.length);
            int id = buffer.getShort();
            String body = new String(frame, HEADER_LENGTH, Math.max(0, length - HEADER_LENGTH), StandardCharsets.UTF_8);
            RECEIVED.add(new Received(id, body));
            JsonObject json;
            try {
                json = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            } catch (RuntimeException e) {
                json = new JsonObject();
            }
            synchronized (SocketStandIn.class) {
                handle(this, id, json);
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
            closed();
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            closed();
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            closed();
        }

        private void closed() {
            synchronized (SocketStandIn.class) {
                open = false;
                SESSIONS.remove(this);
            }
        }
    }

    // ---- what the server does with each client message (called holding the class lock) ----

    private static void handle(Session s, int id, JsonObject req) {
        if (id == SocketManager.ID_AUTH) {
            String token = string(req, "Token");
            s.token = token;
            s.authenticated = tokenCheck.test(token);
            send(s, SocketManager.ID_AUTH, envelope(s.authenticated ? 0 : 1, null));
            if (s.authenticated) {
                if (owner == null || !owner.open) {
                    owner = s;
                }
                send(s, SocketManager.ID_USER_STATE, envelope(0, userStateData(s)));
            }
            return;
        }
        if (!s.authenticated) {
            send(s, SocketManager.ID_AUTH, envelope(7, null));
            return;
        }
        switch (id) {
            case SocketManager.ID_POOL_LIST:
                send(s, SocketManager.ID_POOL_LIST, envelope(0, poolListData()));
                break;
            case SocketManager.ID_REMAIN_TIME:
                send(s, SocketManager.ID_REMAIN_TIME, envelope(0, timeLeftData()));
                break;
            case SocketManager.ID_PC_QUEUE:
                send(s, SocketManager.ID_PC_QUEUE, envelope(0, pcQueueData()));
                break;
            case SocketManager.ID_HEARTBEAT: {
                JsonObject data = new JsonObject();
                data.addProperty("Time", System.currentTimeMillis() / 1000);
                send(s, SocketManager.ID_HEARTBEAT, envelope(0, data));
                break;
            }
            case SocketManager.ID_QUEUE:
                if (userState != 0) {
                    send(s, SocketManager.ID_QUEUE, envelope(1, null));
                } else if (timeLeft <= 0) {
                    send(s, SocketManager.ID_QUEUE, envelope(6, null));
                } else {
                    owner = s;
                    startQueue(integer(req, "GameID"), string(req, "PoolID"));
                }
                break;
            case SocketManager.ID_CANCEL_QUEUE:
                if (userState == 1) {
                    cancelPending();
                    setState(0);
                }
                break;
            case SocketManager.ID_CLOSE_GAME:
                closeGame();
                break;
            case SocketManager.ID_SWITCH_GAME:
                switchGame(s, integer(req, "GameID"), string(req, "PoolID"));
                break;
            case SocketManager.ID_SWITCH_CLIENT:
                takeOver(s);
                break;
            case SocketManager.ID_RESTART_COMPUTER:
                restartComputer();
                break;
            default:
                break;
        }
    }

    private static void startQueue(int game, String pool) {
        cancelPending();
        gameId = game;
        poolId = pool;
        Integer waiting = pool == null ? null : POOLS.get(pool);
        position = (waiting == null ? 0 : waiting) + 1;
        broadcastQueue();
        setState(1);
        pending = TIMER.scheduleAtFixedRate(SocketStandIn::queueTick, tickMillis, tickMillis, TimeUnit.MILLISECONDS);
    }

    private static synchronized void queueTick() {
        if (userState != 1) {
            return;
        }
        if (position > 1) {
            position--;
            broadcastQueue();
            return;
        }
        cancelPending();
        // The user's turn: a machine on 127.0.0.1 is assigned and the session runs.
        position = 0;
        playStartMillis = System.currentTimeMillis();
        if (owner != null && owner.open) {
            send(owner, SocketManager.ID_START_GAME, envelope(0, startGameData()));
        }
        setState(3);
    }

    private static void closeGame() {
        int before = userState;
        cancelPending();
        if (before == 3 || before == 5) {
            long seconds = Math.max(0, (System.currentTimeMillis() - playStartMillis) / 1000);
            long left = Math.max(0, timeLeft - seconds);
            PLAYS.add(new Play(owner == null ? null : owner.token, gameId, poolId, playStartMillis, timeLeft - left));
            timeLeft = left;
            JsonObject data = new JsonObject();
            data.addProperty("GameDuration", (int) seconds);
            broadcast(SocketManager.ID_GAME_DURATION, envelope(0, data));
        }
        if (before != 0) {
            setState(0);
            broadcast(SocketManager.ID_REMAIN_TIME, envelope(0, timeLeftData()));
        }
    }

    private static void switchGame(Session s, int game, String pool) {
        if (userState == 0) {
            send(s, SocketManager.ID_SWITCH_GAME, envelope(1, null));
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("GameID", game);
        send(s, SocketManager.ID_SWITCH_GAME, envelope(0, data));
        owner = s;
        if (userState == 3 && game != 0 && gameId != 0) {
            // A running game changes to another game on the same machine.
            gameId = game;
            poolId = pool;
            broadcastUserState();
        } else {
            // Anything else queues again for the new game.
            startQueue(game, pool);
        }
    }

    private static void takeOver(Session s) {
        if (userState == 0) {
            send(s, SocketManager.ID_SWITCH_CLIENT, envelope(5, null));
            return;
        }
        Session previous = owner;
        owner = s;
        send(s, SocketManager.ID_SWITCH_CLIENT, envelope(0, null));
        if (previous != null && previous != s && previous.open) {
            send(previous, SocketManager.ID_SWITCHED_AWAY, new JsonObject());
        }
        if (userState == 3) {
            send(s, SocketManager.ID_START_GAME, envelope(0, startGameData()));
        } else if (userState == 1) {
            send(s, SocketManager.ID_QUEUE, envelope(0, queueData()));
        }
        broadcastUserState();
    }

    private static void restartComputer() {
        if (userState != 3) {
            return;
        }
        setState(5);
        pending = TIMER.schedule(() -> {
            synchronized (SocketStandIn.class) {
                if (userState == 5) {
                    broadcast(SocketManager.ID_RESTART_COMPUTER, envelope(0, null));
                    setState(3);
                }
            }
        }, restartMillis, TimeUnit.MILLISECONDS);
    }

    private static void setState(int state) {
        userState = state;
        if (state == 0) {
            gameId = 0;
            poolId = null;
            position = 0;
        }
        broadcastUserState();
    }

    private static void cancelPending() {
        if (pending != null) {
            pending.cancel(false);
            pending = null;
        }
    }

    // ---- models ----

    private static JsonObject envelope(int code, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", code == 0 ? "ok" : "error " + code);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    private static JsonObject userStateData(Session s) {
        JsonObject data = new JsonObject();
        data.addProperty("UserState", userState);
        data.addProperty("RunType", s == owner ? 1 : 2);
        data.addProperty("PoolID", poolId == null ? "" : poolId);
        data.addProperty("GameID", gameId);
        return data;
    }

    private static JsonObject queueData() {
        JsonObject data = new JsonObject();
        data.addProperty("GameID", gameId);
        data.addProperty("QueueNumber", position);
        return data;
    }

    private static JsonObject timeLeftData() {
        long left = timeLeft;
        if (userState == 3 || userState == 5) {
            left = Math.max(0, left - (System.currentTimeMillis() - playStartMillis) / 1000);
        }
        JsonObject data = new JsonObject();
        data.addProperty("TimeLeft", left);
        return data;
    }

    private static JsonObject startGameData() {
        JsonObject ip = new JsonObject();
        ip.addProperty("ip", LOCALHOST_IP);
        ip.addProperty("type", -1);
        ip.addProperty("port", streamPort);
        JsonArray ips = new JsonArray();
        ips.add(ip);
        JsonObject data = new JsonObject();
        data.addProperty("GameID", gameId);
        data.add("iplist", ips);
        return data;
    }

    private static JsonObject poolListData() {
        JsonArray pools = new JsonArray();
        for (Map.Entry<String, Integer> e : POOLS.entrySet()) {
            JsonObject ip = new JsonObject();
            ip.addProperty("ip", LOCALHOST_IP);
            JsonArray ips = new JsonArray();
            ips.add(ip);
            JsonObject pool = new JsonObject();
            pool.addProperty("poolid", e.getKey());
            pool.addProperty("name", "pool " + e.getKey());
            pool.addProperty("location", "127.0.0.1");
            pool.addProperty("num", 1);
            pool.addProperty("inuse", e.getKey().equals(poolId) && userState == 3 ? 1 : 0);
            pool.addProperty("live", 1);
            pool.addProperty("type", 0);
            pool.add("iplist", ips);
            pools.add(pool);
        }
        JsonObject data = new JsonObject();
        data.add("poollist", pools);
        return data;
    }

    private static JsonObject pcQueueData() {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Integer> e : POOLS.entrySet()) {
            JsonObject q = new JsonObject();
            q.addProperty("PoolID", e.getKey());
            q.addProperty("QueueLen", e.getValue() + (userState == 1 && e.getKey().equals(poolId) ? 1 : 0));
            list.add(q);
        }
        JsonObject data = new JsonObject();
        data.add("QueueList", list);
        return data;
    }

    // ---- sending ----

    private static void broadcastUserState() {
        for (Session s : new ArrayList<>(SESSIONS)) {
            if (s.authenticated) {
                send(s, SocketManager.ID_USER_STATE, envelope(0, userStateData(s)));
            }
        }
    }

    private static void broadcastQueue() {
        if (owner != null && owner.open) {
            send(owner, SocketManager.ID_QUEUE, envelope(0, queueData()));
        }
    }

    private static void broadcast(int id, JsonObject message) {
        for (Session s : new ArrayList<>(SESSIONS)) {
            if (s.authenticated) {
                send(s, id, message);
            }
        }
    }

    private static void send(Session s, int id, JsonObject message) {
        byte[] body = message.toString().getBytes(StandardCharsets.UTF_8);
        ByteBuffer buffer = ByteBuffer.allocate(HEADER_LENGTH + body.length).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(HEADER_SIG);
        buffer.putInt(HEADER_LENGTH + body.length);
        buffer.putShort((short) id);
        buffer.putShort((short) 3);
        buffer.putLong(0L);
        buffer.put(body);
        s.socket.send(ByteString.of(buffer.array()));
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int integer(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }
}
