/*
 * Stand-in (host only, test class path): Robolectric shadow of the native side of the video player
 * com.calnelor.yokaplayer.YokaCapturePlayer (libyoka_player.so + libijkffmpeg.so, not built here).
 *
 * Registered for every run in src/test/resources/robolectric.properties. Robolectric then instruments
 * YokaCapturePlayer: its static System.loadLibrary calls become no-ops (Robolectric's interceptor)
 * and every native method below is answered here. The shadow
 *  - gives each player a non-zero native handle (_init), as the Java side expects;
 *  - records what the app sends (keys, mouse, wheel, gamepad, text) in {@link #sent}, the start
 *    URLs in {@link #startedUrls}, and keeps the picture state (crop, zoom, pan) that
 *    get/setRenderData read and write;
 *  - reports through the player's own callbacks, as the native player does: on _start it checks
 *    the stream URL (udp://host:port with c=h264 and a token); a good URL gives HANDSHAKE_SUCCESS
 *    (2) and then the link delay, measured by opening a UDP socket to host:port; a bad one gives
 *    PARAM_ERROR (4). Tests can raise any callback with reportStatus / reportNetworkDelay /
 *    requestKeyboard.
 * On the host there is no GL surface: after the activity's onResume the start request waits for a
 * surface, so a test calls attachSurface(w, h) to let it run.
 */
package com.calnelor.zennorio.host;

import android.net.Uri;
import android.view.Surface;

import com.calnelor.yokaplayer.PlayOption;
import com.calnelor.yokaplayer.RenderData;
import com.calnelor.yokaplayer.YokaCapturePlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Implements(value = YokaCapturePlayer.class, isInAndroidSdk = false)
public class ShadowYokaPlayer {

    /** Status codes of app.status.Status. */
    public static final int HANDSHAKE_SUCCESS = 2;
    public static final int PARAM_ERROR = 4;
    public static final int NETWORK_ERROR = 5;

    /** Every player made in this test, oldest first. */
    public static final List<ShadowYokaPlayer> players = Collections.synchronizedList(new ArrayList<>());
    private static long nextHandle = 1;

    @RealObject
    public YokaCapturePlayer player;

    /** Native handle given to the player by _init (never 0). */
    public long handle;
    /**
     * What was sent, in order, one line each:
     * "key HID down|up", "mouseButton BTN down|up", "mouseMove DX DY", "mouseAbsMove X Y",
     * "scroll N" (signed), "controller NUM MASK FLAGS LT RT LX LY RX RY" (flags as a signed short,
     * triggers 0-255), "text STRING".
     */
    public final List<String> sent = Collections.synchronizedList(new ArrayList<>());
    /** URLs handed to _start, in order. */
    public final List<String> startedUrls = Collections.synchronizedList(new ArrayList<>());
    /** Status codes reported to the player so far (2 handshake, 3-5 errors). */
    public final List<Integer> reportedStatus = Collections.synchronizedList(new ArrayList<>());
    public volatile boolean playing;
    public volatile int stopCount;
    public volatile boolean destroyed;
    public volatile boolean surfaceCreated;
    public volatile int surfaceWidth;
    public volatile int surfaceHeight;
    public volatile int framesDrawn;
    public volatile int lastDelayMs = -1;

    /** Picture state read and written through RenderData. */
    public float cropX;
    public float cropY;
    public float cropWidth;
    public float cropHeight;
    public float scale = 1.0F;
    public float translateX;
    public float translateY;

    /** The most recently made player's shadow, or null. */
    public static ShadowYokaPlayer latest() {
        synchronized (players) {
            return players.isEmpty() ? null : players.get(players.size() - 1);
        }
    }

    public static ShadowYokaPlayer of(YokaCapturePlayer player) {
        return Shadow.extract(player);
    }

    @Resetter
    public static void reset() {
        players.clear();
        nextHandle = 1;
    }

    // ---- what a test drives ----

    /** Gives the player the surface the host cannot create: created, then changed to w x h. */
    public void attachSurface(int width, int height) {
        player.onSurfaceCreated(null);
        player.onSurfaceChanged(null, width, height);
    }

    /** The player's status callback, as the native side raises it. */
    public void reportStatus(int statusCode, String message) {
        reportedStatus.add(statusCode);
        ReflectionHelpers.callInstanceMethod(player, "notifyCapturePlayerStatusChanged",
                ClassParameter.from(int.class, statusCode), ClassParameter.from(String.class, message));
    }

    /** The player's link-delay callback (ms). */
    public void reportNetworkDelay(int delayMs) {
        lastDelayMs = delayMs;
        ReflectionHelpers.callInstanceMethod(player, "notifyCapturePlayerNetworkDelay",
                ClassParameter.from(int.class, delayMs));
    }

    /** The remote side asks for the soft keyboard (type 0 normal, 1 number). */
    public void requestKeyboard(int keyboardType, boolean show) {
        ReflectionHelpers.callInstanceMethod(player, "onCaptorPlayerKeyboardEvent",
                ClassParameter.from(int.class, keyboardType), ClassParameter.from(boolean.class, show));
    }

    /** Lines of {@link #sent} that start with the given kind, e.g. "key". */
    public List<String> sentOf(String kind) {
        List<String> out = new ArrayList<>();
        synchronized (sent) {
            for (String line : sent) {
                if (line.startsWith(kind + " ")) {
                    out.add(line);
                }
            }
        }
        return out;
    }

    // ---- the native methods ----

    @Implementation
    protected void _init() {
        synchronized (ShadowYokaPlayer.class) {
            handle = nextHandle++;
        }
        player.mNativePtr = handle;
        if (!players.contains(this)) {
            players.add(this);
        }
    }

    @Implementation
    protected int _start(long ptr, Surface surface, String url, PlayOption[] options) {
        startedUrls.add(url);
        String host = null;
        int port = -1;
        boolean valid = false;
        try {
            Uri uri = Uri.parse(url);
            host = uri.getHost();
            port = uri.getPort();
            String token = uri.getQueryParameter("token");
            valid = "udp".equals(uri.getScheme()) && host != null && port > 0 && port < 65536
                    && "h264".equals(uri.getQueryParameter("c")) && token != null && !token.isEmpty();
        } catch (RuntimeException e) {
            valid = false;
        }
        if (!valid) {
            playing = false;
            reportStatus(PARAM_ERROR, "bad url: " + url);
            return -1;
        }
        long begin = System.nanoTime();
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.connect(InetAddress.getByName(host), port);
        } catch (Exception e) {
            playing = false;
            reportStatus(NETWORK_ERROR, String.valueOf(e.getMessage()));
            return -1;
        }
        int delayMs = (int) ((System.nanoTime() - begin) / 1000000L);
        playing = true;
        reportStatus(HANDSHAKE_SUCCESS, "");
        reportNetworkDelay(delayMs);
        return 0;
    }

    @Implementation
    protected void _stop(long ptr) {
        playing = false;
        stopCount++;
    }

    @Implementation
    protected void _destroy(long ptr) {
        playing = false;
        destroyed = true;
    }

    @Implementation
    protected void _sendMouseAbsMove(long ptr, float x, float y) {
        sent.add("mouseAbsMove " + x + " " + y);
    }

    @Implementation
    protected void _sendMouseMove(long ptr, short deltaX, short deltaY) {
        sent.add("mouseMove " + deltaX + " " + deltaY);
    }

    @Implementation
    protected void _sendMouseButton(long ptr, byte buttonEvent, byte mouseButton) {
        sent.add("mouseButton " + mouseButton + (buttonEvent == 7 ? " down" : " up"));
    }

    @Implementation
    protected void _sendControllerInput(long ptr, short controllerNumber, short activeGamepadMask,
            short buttonFlags, byte leftTrigger, byte rightTrigger, short leftStickX, short leftStickY,
            short rightStickX, short rightStickY) {
        sent.add("controller " + controllerNumber + " " + activeGamepadMask + " " + buttonFlags + " "
                + (leftTrigger & 0xff) + " " + (rightTrigger & 0xff) + " " + leftStickX + " " + leftStickY
                + " " + rightStickX + " " + rightStickY);
    }

    @Implementation
    protected void _sendMouseScroll(long ptr, char amount) {
        sent.add("scroll " + (short) amount);
    }

    @Implementation
    protected void _sendKeyboardInput(long ptr, short keyMap, byte keyDirection, byte modifier) {
        sent.add("key " + keyMap + (keyDirection == 3 ? " down" : " up"));
    }

    @Implementation
    protected void _sendText(long ptr, String text) {
        sent.add("text " + text);
    }

    @Implementation
    protected void _setRenderData(long ptr, RenderData renderData) {
        if (renderData == null) {
            return;
        }
        cropX = renderData.cropX;
        cropY = renderData.cropY;
        cropWidth = renderData.cropWidth;
        cropHeight = renderData.cropHeight;
        scale = renderData.scale;
        translateX = renderData.translateX;
        translateY = renderData.translateY;
    }

    @Implementation
    protected void _getRenderData(long ptr, RenderData renderData) {
        renderData.cropX = cropX;
        renderData.cropY = cropY;
        renderData.cropWidth = cropWidth;
        renderData.cropHeight = cropHeight;
        renderData.scale = scale;
        renderData.translateX = translateX;
        renderData.translateY = translateY;
    }

    @Implementation
    protected void _onSurfaceCreated(long ptr) {
        surfaceCreated = true;
    }

    @Implementation
    protected void _onSurfaceChanged(long ptr, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    @Implementation
    protected void _onSurfaceDestroyed(long ptr) {
        surfaceCreated = false;
    }

    @Implementation
    protected void _onDrawFrame(long ptr) {
        framesDrawn++;
    }

    /** Zooms by the factor (below 1 enlarges the picture), keeping 1 as the smallest zoom. */
    @Implementation
    protected void _scaleByPoint(long ptr, float factor, float cx, float cy) {
        if (factor > 0) {
            scale = Math.max(1.0F, scale / factor);
        }
    }

    @Implementation
    protected void _tranlate(long ptr, float tx, float ty) {
        translateX += tx;
        translateY += ty;
    }

    @Implementation
    protected void _updateCrop(long ptr, float x, float y, float width, float height) {
        cropX = x;
        cropY = y;
        cropWidth = width;
        cropHeight = height;
    }
}
