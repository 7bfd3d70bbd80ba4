/*
 * Wraps a native streaming player: its Java methods pass playback, surface, rendering and input
 * calls to native functions keyed by mNativePtr. A start request made before the surface exists is
 * queued and later started by onSurfaceChanged; once onSurfaceCreated has run, start sends the
 * request to the render thread instead. Mouse, controller, keyboard and scroll sends bump
 * mOperationCnt. The object is itself a Runnable, posted on the main-looper handler after each
 * timeout period to check for idleness: the ninth empty period shows a stop countdown dialog and
 * the tenth stops the game. Status, delay and keyboard notices reach mListener through the private
 * callback methods at the end.
 */
package com.calnelor.yokaplayer;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import app.controlconfig.CountdownDialogHandler;
import app.status.Mode;
import app.status.Status;
import app.status.StatusListener;
import app.status.UserOperationListener;
import app.logging.LogUtils;
import app.player.core.view.MouseEventListener;
import app.player.core.view.MouseMode;

import com.calnelor.zennorio.gameplay.GamePlayActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class YokaCapturePlayer implements Runnable {
    /**
     * Passed as the first argument to every native call except _init. sendMouseAbsMoveEvent and
     * sendControllerInput return early when it is 0, and the other senders do not check it.
     */
    public long mNativePtr;
    public Surface mSurface;
    public static final String TAG = YokaCapturePlayer.class.getSimpleName();
    static {
        // Loads ijkffmpeg, then yoka_player, once when the class is initialized; a caught
        // Exception is only logged.
        try {
            System.loadLibrary("ijkffmpeg");
            System.loadLibrary("yoka_player");
        } catch (Exception e) {
            Log.e(TAG, "loadLibrary: " + e.getMessage());
        }
    }
    private native void _init();
    private native int _start(long ptr, Surface s, String url, PlayOption[] options);
    private native void _stop(long ptr);
    private native void _destroy(long ptr);
    private native void _sendMouseAbsMove(long ptr, float x, float y);
    private native void _sendMouseMove(long ptr, short deltaX, short deltaY);
    private native void _sendMouseButton(long ptr, byte buttonEvent, byte mouseButton);
    private native void _sendControllerInput(long ptr, short controllerNumber, short activeGamepadMask, short buttonFlags, byte leftTrigger, byte rightTrigger, short leftStickX, short leftStickY, short rightStickX, short rightStickY);
    private native void _sendMouseScroll(long ptr, char amount);
    private native void _sendKeyboardInput(long ptr, short keyMap, byte keyDirection, byte modifier);
    private native void _setRenderData(long ptr, RenderData renderData);
    private native void _getRenderData(long ptr, RenderData renderData);
    private native void _sendText(long ptr, String text);
    private native void _onSurfaceCreated(long ptr);
    private native void _onSurfaceChanged(long ptr, int width, int height);
    private native void _onSurfaceDestroyed(long ptr);
    private native void _onDrawFrame(long ptr);
    private native void _scaleByPoint(long ptr, float scale, float cx, float cy);
    private native void _tranlate(long ptr, float tx, float ty);
    private native void _updateCrop(long ptr, float cropX, float cropY, float cropWidth, float cropHeight);
    public UserOperationListener mUserOperationListener;
    /**
     * Default idle period of 300000 ms, which is five minutes between idle checks.
     */
    public final static int DEFAULT_USER_OPERATION_TIMEOUT = 300000;
    /**
     * Inputs counted since the last idle check; run() resets it to 0 whenever it is non-zero.
     */
    public long mOperationCnt = 0;
    /**
     * Consecutive idle checks that saw no input: the value 9 opens the countdown dialog and 10
     * stops the game.
     */
    public long mNoUserOperationCnt = 0;
    @Override
    public void run() {
        // Take the default 300000 ms period with no input after start: checks at 5, 10, ...
        // minutes raise the count, so the dialog opens at 45 minutes and the game stops at 50.
        // Counts above 10 match neither branch, but the loop keeps rescheduling.
        if (mOperationCnt == 0) {
            if (mUserOperationListener != null) {
                mNoUserOperationCnt += 1;
                // The listener must be a CountdownDialogHandler; any other listener type makes
                // this cast throw ClassCastException.
                CountdownDialogHandler countdown = (CountdownDialogHandler) mUserOperationListener;
                if (mNoUserOperationCnt == 9) {
                    // ninth idle period: show the stop-game countdown dialog
                    countdown.secondsLeft = 60;
                    View view = LayoutInflater.from(countdown.activity)
                            .inflate(com.calnelor.zennorio.R.layout.dialog_game_background, null);
                    AlertDialog dialog = new AlertDialog.Builder(countdown.activity).create();
                    dialog.setView(view);
                    // With cancel and outside touch both disabled, only the stay or leave button
                    // handlers can act on the dialog.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    ((TextView) view.findViewById(com.calnelor.zennorio.R.id.id_cancel))
                            .setOnClickListener(v -> countdown.onStayClick(dialog, v));
                    TextView confirmView = (TextView) view.findViewById(com.calnelor.zennorio.R.id.id_confirm);
                    confirmView.setText(countdown.activity.getString(com.calnelor.zennorio.R.string.stop_game, countdown.secondsLeft));
                    confirmView.setOnClickListener(v -> countdown.onLeaveClick(dialog, v));
                    dialog.show();
                    // The first countdown tick runs one second after the dialog is shown, and it
                    // is handed the confirm label and the dialog. The runnable is stored on the
                    // handler object so it can be referred to later.
                    countdown.countdownRunnable = () -> countdown.countdownTick(confirmView, dialog);
                    countdown.activity.handler.postDelayed(countdown.countdownRunnable, 1000L);
                } else if (mNoUserOperationCnt == 10) {
                    // tenth idle period: leave the game
                    GamePlayActivity.callStopGame(countdown.activity);
                    // Set after the stop call so the activity can tell that it is quitting because
                    // of idleness.
                    countdown.activity.quitForIdle = true;
                }
            }
        } else {
            // Any input during the period restarts the idle count from zero.
            mOperationCnt = 0;
            mNoUserOperationCnt = 0;
        }
        // Rescheduling needs a listener, so the loop ends at the first check that finds
        // mUserOperationListener null.
        if (mUserOperationListener != null) {
            mCheckHandler.postDelayed(this, mUserOperationTimeOutInMills);
        }
    }

    /**
     * Takes effect for the next scheduled check; nothing is posted or cancelled here.
     */
    public void setUserOperationListener(int timeoutInMills, UserOperationListener listener) {
        mUserOperationTimeOutInMills = timeoutInMills;
        mUserOperationListener = listener;
    }

    /**
     * Static and bound to the main looper, so run() and the dialog code execute on the UI thread.
     * removeCallbacks(this) removes only this instance's posts.
     */
    public static Handler mCheckHandler = new Handler(Looper.getMainLooper());
    public int mUserOperationTimeOutInMills = DEFAULT_USER_OPERATION_TIMEOUT;

    public StatusListener mListener;
    public MouseMode mMouseMode = MouseMode.RELATIVE;
    public void setYokaPlayerListener(StatusListener listener) {
        mListener = listener;
    }

    public MouseEventListener mRenderViewListener;

    public void setRenderViewEventListener(MouseEventListener listener) {
        mRenderViewListener = listener;
    }

    public static class PlayRequest {
        public String url;
        public PlayOption[] options;
    }
    /**
     * Start requests made before the surface exists. start and onSurfaceChanged access it under
     * synchronized(this), and only the last entry is ever started.
     */
    public List<PlayRequest> mPlayRequests = new ArrayList<>();

    public YokaCapturePlayer() {
        _init();
    }

    public void init() {
        _init();
    }

    public void start(String url, PlayOption[] options) {
        LogUtils.logError("gl start url," + url);
        if (url == null) {
            return;
        }
        Uri uri = Uri.parse(url);

        // Query names come from a Set, and getQueryParameter returns the first value for a name. A
        // repeated key therefore keeps only its first value when the query is rebuilt below.
        Map<String, String> paramsMap = new HashMap<>();
        Set<String> strParameterNames = uri.getQueryParameterNames();
        for (String key : strParameterNames) {
            paramsMap.put(key, uri.getQueryParameter(key));
            Log.e("a", "key:" + key + ",value:" + uri.getQueryParameter(key));
        }
        boolean isCursor = strParameterNames.contains("cursor");

        Uri.Builder builder = uri.buildUpon();
        // In relative mouse mode the cursor parameter is dropped, for example "...?a=1&cursor=1"
        // becomes "...?a=1". In other modes the URL passes through unchanged.
        if (isCursor) {
            if (mMouseMode == MouseMode.RELATIVE) {
                builder.clearQuery();
                for (String key : strParameterNames) {
                    if ("cursor".equals(key)) {
                        continue;
                    }
                    builder.appendQueryParameter(key, paramsMap.get(key));
                }
            }
        }

        final String newUrl = builder.build().toString();
        Log.e("a", "gl new start url," + newUrl + ",surface:"+ (mSurface == null));
        synchronized (this) {
            // With a surface present, startImpl is queued on the render thread through
            // mRenderViewListener; if that listener is null, nothing is started or queued.
            if (mSurfaceCreated) {
                if (mRenderViewListener != null) {
                    mRenderViewListener.runOnRenderThread(new Runnable() {
                        @Override
                        public void run() {
                            startImpl(newUrl, options);
                        }
                    });
                }
            } else {
                // Without a surface the request waits in mPlayRequests for onSurfaceChanged.
                PlayRequest playRequest = new PlayRequest();
                playRequest.url = newUrl;
                playRequest.options = options;
                mPlayRequests.add(playRequest);
            }
        }
    }

    private void startImpl(String url, PlayOption[] options) {
        // Removing first means a repeated start leaves a single idle-check loop for this instance.
        mCheckHandler.removeCallbacks(this);
        _start(mNativePtr, mSurface, url, options);
        // Only the idle count resets here; mOperationCnt from before the start carries into the
        // first check.
        mNoUserOperationCnt = 0;
        if (mUserOperationListener != null) {
            mCheckHandler.postDelayed(this, mUserOperationTimeOutInMills);
        }
    }

    private void stopImpl() {
        // Stopping also cancels the pending idle check, so no countdown dialog appears after
        // playback ends.
        _stop(mNativePtr);
        if (mCheckHandler != null) {
            mCheckHandler.removeCallbacks(this);
        }
    }

    public void setMouseMode(MouseMode mouseMode) {
        mMouseMode = mouseMode;
    }

    /**
     * Posts a fresh check even without a listener; run() then skips the dialog logic and does not
     * repost.
     */
    public void resetUserOperationCheck() {
        mOperationCnt = 0;
        mNoUserOperationCnt = 0;
        mCheckHandler.removeCallbacks(this);
        mCheckHandler.postDelayed(this, mUserOperationTimeOutInMills);
    }

    public void stop() {
        stopImpl();
    }

    public void destroy() {
        _destroy(mNativePtr);
    }

    public void setSurface(Surface surface) {
        mSurface = surface;
    }

    public void sendMouseAbsMoveEvent(float x, float y) {
        if (mNativePtr == 0) {
            return;
        }
        _sendMouseAbsMove(mNativePtr, x, y);
        ++mOperationCnt;
    }

    public void sendMouseButton(boolean down, byte button) {
        _sendMouseButton(mNativePtr, down ? (byte) 7 : (byte) 8, button);
        ++mOperationCnt;
    }

    public void sendMouseMoveEvent(short x, short y) {
        _sendMouseMove(mNativePtr, x, y);
        ++mOperationCnt;
    }

    public void sendControllerInput(short controllerNumber, short activeGamepadMask, short buttonFlags, byte leftTrigger, byte rightTrigger, short leftStickX, short leftStickY, short rightStickX, short rightStickY) {
        if (mNativePtr == 0) {
            return;
        }
        _sendControllerInput(mNativePtr, controllerNumber, activeGamepadMask, buttonFlags, leftTrigger, rightTrigger, leftStickX, leftStickY, rightStickX, rightStickY);
        ++mOperationCnt;
    }

    public void sendKeyboardEvent(int vkKey, boolean down) {
        // The virtual key code is narrowed to short, so values above 32767 wrap to negative; the
        // modifier byte is always 0.
        _sendKeyboardInput(mNativePtr, (short)vkKey, down ? (byte) 3 : (byte) 4, (byte) 0x00);
        ++mOperationCnt;
    }

    public RenderData getRenderData() {
        RenderData data = new RenderData();
        _getRenderData(mNativePtr, data);
        return data;
    }

    public void setRenderData(RenderData data) {
        _setRenderData(mNativePtr, data);
    }

    /**
     * Text sends do not count as user operations for the idle check.
     */
    public void sendText(String text) {
        _sendText(mNativePtr, text);
    }

    public void sendMouseScroll(char x) {
        _sendMouseScroll(mNativePtr, x);
        ++mOperationCnt;
    }

    public void onSurfaceCreated(SurfaceHolder holder) {
        // After this, start sends requests to the render thread instead of queueing them.
        mSurfaceCreated = true;
        _onSurfaceCreated(mNativePtr);
    }

    public boolean mSurfaceCreated = false;

    public void onSurfaceChanged(SurfaceHolder holder, int width, int height) {
        _onSurfaceChanged(mNativePtr, width, height);
        synchronized (this) {
            // Only the newest queued request starts and clear() discards the older ones. For
            // example, after start(A) and start(B) before a surface exists, only B plays.
            int count = mPlayRequests.size();
            if (count > 0) {
                PlayRequest request = mPlayRequests.get(count-1);
                startImpl(request.url, request.options);
                mPlayRequests.clear();
            }
        }
    }

    public void onSurfaceDestroyed(SurfaceHolder holder) {
        // Cancels the idle check and drops queued requests, so a later surface does not replay a
        // start made before this one.
        if (mCheckHandler != null) {
            mCheckHandler.removeCallbacks(this);
        }
        mSurfaceCreated = false;
        _onSurfaceDestroyed(mNativePtr);
        mPlayRequests.clear();
    }

    public void onDrawFrame(SurfaceHolder holder) {
        _onDrawFrame(mNativePtr);
    }

    public void scaleByPoint(float scale, float x, float y) {
        _scaleByPoint(mNativePtr, scale, x, y);
    }

    public void translate(float tx, float ty) {
        _tranlate(mNativePtr, tx, ty);
    }

    /**
     * 裁剪
     */
    public void updateCrop(float cropX, float cropY, float cropWidth, float cropHeight) {
        _updateCrop(mNativePtr, cropX, cropY, cropWidth, cropHeight);
    }

    @Override
    public void finalize() throws Throwable {
        _destroy(mNativePtr);
        Log.e(TAG, "yoka player finalize, destroy native!");
        super.finalize();
    }

    private void notifyCapturePlayerStatusChanged(int statusCode, String errorMsg) {
        // The numeric code is turned into a Status by Status.getStatusByCode; without a listener
        // the status is dropped.
        Status status = Status.getStatusByCode(statusCode);

        if(mListener != null) {
            mListener.onStatusChanged(status, errorMsg);
        }
    }

    private void notifyCapturePlayerNetworkDelay(int linkQuality) {
        if (mListener != null) {
            mListener.onNetworkDelay(linkQuality);
        }
    }

    private void onCaptorPlayerKeyboardEvent(int keyboardType, boolean show) {
        //0-normal keyboard 1-number keyboard
        if (mListener != null) {
            // Type 0 selects Mode.COMMON and any other value selects Mode.NUMBER.
            mListener.onModeChanged(keyboardType == 0? Mode.COMMON : Mode.NUMBER, show);
        }
    }
}
