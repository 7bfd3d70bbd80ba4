/*
 * Single socket front for the app: send wraps a message id and JSON text in one TextPacket frame
 * and writes it to the socket, while receive checks an incoming frame's header, looks up the model
 * class for its id in MODELS, parses the body with Gson and posts the result on the default
 * EventBus. Frames that fail any of these steps are dropped without being posted.
 */
package app.net;

import android.util.Log;

import com.calnelor.zennorio.socket.response.SocketAuthModel;
import com.calnelor.zennorio.socket.response.SocketCloseModel;
import com.calnelor.zennorio.socket.response.SocketGameDurationModel;
import com.calnelor.zennorio.socket.response.SocketGetPoolModel;
import com.calnelor.zennorio.socket.response.SocketHeartbeatModel;
import com.calnelor.zennorio.socket.response.SocketMaintainModel;
import com.calnelor.zennorio.socket.response.SocketPCQueueModel;
import com.calnelor.zennorio.socket.response.SocketPoolListModel;
import com.calnelor.zennorio.socket.response.SocketQueueModel;
import com.calnelor.zennorio.socket.response.SocketRechargerRemindModel;
import com.calnelor.zennorio.socket.response.SocketRemainTimeModel;
import com.calnelor.zennorio.socket.response.SocketRestartComputerModel;
import com.calnelor.zennorio.socket.response.SocketStartGameModel;
import com.calnelor.zennorio.socket.response.SocketSwitchClientModel;
import com.calnelor.zennorio.socket.response.SocketSwitchGameModel;
import com.calnelor.zennorio.socket.response.SocketUserStateModel;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import app.cloud.core.socket.SocketClient;
import app.cloud.core.socket.SocketConfig;
import app.cloud.core.socket.WebSocketClient;
import app.net.packet.BasePacket;
import app.net.packet.TextPacket;
import shared.game.client.event.SwitchClientEvent;

/**
 * The one socket manager: holds the socket and its config, writes each message as a TextPacket
 * frame, and parses each incoming frame (same 20-byte header, JSON body) into the socket model its
 * message id names and posts it on the EventBus. The message ids below are the protocol's table,
 * shared with the server.
 */
public class SocketManager {

    private static final String TAG = "SocketManager";

    // Client -> server; a reply carries the id of its request.
    public static final int ID_SWITCH_CLIENT = 40;
    public static final int ID_PC_QUEUE = 38;
    public static final int ID_RESTART_COMPUTER = 37;
    public static final int ID_QUEUE = 49;
    public static final int ID_SWITCH_GAME = 52;
    public static final int ID_AUTH = 53;
    public static final int ID_CLOSE_GAME = 55;
    public static final int ID_CANCEL_QUEUE = 56;
    public static final int ID_POOL_LIST = 57;
    public static final int ID_REMAIN_TIME = 60;
    // Server -> client pushes.
    public static final int ID_USER_STATE = 61;
    public static final int ID_START_GAME = 64;
    public static final int ID_CLOSE = 65;
    public static final int ID_GAME_DURATION = 66;
    public static final int ID_MAINTAIN = 67;
    public static final int ID_RECHARGER_REMIND = 68;
    public static final int ID_HEARTBEAT = 69;
    public static final int ID_GET_POOL = 70;
    public static final int ID_SWITCHED_AWAY = 71;

    /**
     * Decides which ids receive accepts: an id absent here, such as ID_CLOSE_GAME or
     * ID_CANCEL_QUEUE, is logged and dropped when it arrives.
     */
    public static final Map<Integer, Class<?>> MODELS = new HashMap<>();

    static {
        MODELS.put(ID_SWITCH_CLIENT, SocketSwitchClientModel.class);
        MODELS.put(ID_PC_QUEUE, SocketPCQueueModel.class);
        MODELS.put(ID_RESTART_COMPUTER, SocketRestartComputerModel.class);
        MODELS.put(ID_QUEUE, SocketQueueModel.class);
        MODELS.put(ID_SWITCH_GAME, SocketSwitchGameModel.class);
        MODELS.put(ID_AUTH, SocketAuthModel.class);
        MODELS.put(ID_POOL_LIST, SocketPoolListModel.class);
        MODELS.put(ID_REMAIN_TIME, SocketRemainTimeModel.class);
        MODELS.put(ID_USER_STATE, SocketUserStateModel.class);
        MODELS.put(ID_START_GAME, SocketStartGameModel.class);
        MODELS.put(ID_CLOSE, SocketCloseModel.class);
        MODELS.put(ID_GAME_DURATION, SocketGameDurationModel.class);
        MODELS.put(ID_MAINTAIN, SocketMaintainModel.class);
        MODELS.put(ID_RECHARGER_REMIND, SocketRechargerRemindModel.class);
        MODELS.put(ID_HEARTBEAT, SocketHeartbeatModel.class);
        MODELS.put(ID_GET_POOL, SocketGetPoolModel.class);
        MODELS.put(ID_SWITCHED_AWAY, SwitchClientEvent.class);
    }

    /**
     * Holder's static field is created when Holder is first used, so the shared manager and its
     * socket are made lazily on the first access to Holder.instance.
     */
    public static class Holder {
        public static SocketManager instance = new SocketManager();
    }

    public SocketConfig config = new SocketConfig();
    public SocketClient socket = new WebSocketClient(this);

    private final Gson gson = new Gson();

    /**
     * The id is cast to short for the header, so only ids up to 32767 go out unchanged; nothing is
     * written while socket is null.
     */
    public void send(int code, String json) {
        SocketClient client = socket;
        if (client == null) {
            return;
        }
        client.send(new TextPacket((short) code, json).toBytes());
    }

    /**
     * One incoming frame: header (signature, total length, id, format, 8 zero bytes), then JSON.
     */
    public void receive(byte[] frame) {
        // A frame shorter than the header cannot hold the signature, length and id, so it is
        // dropped without a log.
        if (frame.length < BasePacket.HEADER_LENGTH) {
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(frame).order(ByteOrder.LITTLE_ENDIAN);
        if (buffer.getInt() != BasePacket.HEADER_SIG) {
            Log.w(TAG, "bad packet signature");
            return;
        }
        // The declared total length is clamped to the frame size, so a header claiming more bytes
        // than arrived cannot read past the array: a declared 500 on a 120-byte frame reads 100
        // body bytes after the 20-byte header.
        int length = Math.min(buffer.getInt(), frame.length);
        // getShort is sign-extended, so an id field above 32767 comes out negative and finds no
        // model.
        int id = buffer.getShort();
        Class<?> type = MODELS.get(id);
        if (type == null) {
            Log.w(TAG, "unknown message " + id);
            return;
        }
        // The body runs from the end of the header to the declared length; a length below the
        // header size gives an empty body instead of a negative count.
        String body = new String(frame, BasePacket.HEADER_LENGTH,
                Math.max(0, length - BasePacket.HEADER_LENGTH), Charset.defaultCharset());
        Object model;
        try {
            // An empty body is parsed as an empty JSON object, so the id still yields a model with
            // default fields and is posted.
            model = gson.fromJson(body.isEmpty() ? "{}" : body, type);
        } catch (RuntimeException e) {
            Log.w(TAG, "bad message " + id, e);
            return;
        }
        // Gson can still return null, for a body that is the literal null, and nothing is posted
        // then.
        if (model != null) {
            EventBus.getDefault().post(model);
        }
    }
}
