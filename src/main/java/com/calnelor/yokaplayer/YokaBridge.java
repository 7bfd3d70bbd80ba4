/*
 * Java face of the native player: init creates the native side, start hands it a Surface and a
 * data source, stop and destroy wind it down, and the send methods forward controller, mouse and
 * keyboard input. Each of these except init passes mNativePtr as the first argument. In the other
 * direction, native code calls the private notify methods, which route status, network delay and
 * crop events through mListener. The static block runs when the class is first initialized, so the
 * libraries are loaded before any native method of this class can run.
 */
package com.calnelor.yokaplayer;

import android.util.Log;
import android.view.Surface;

import app.status.Status;
import app.status.StatusListener;

public class YokaBridge {

    /**
     * Handle for the native instance, passed as callerPtr by every wrapper except init.
     */
    public long mNativePtr;

    /**
     * Receiver of native callbacks; set through setYokaBridgeListener or directly, and checked for
     * null before each callback uses it.
     */
    public YokaCapturePlayer mListener;

    /**
     * C++端初始化
     */
    public void init() {
        _init();
    }

    /**
     * C++端开始业务逻辑
     */
    public int start(Surface surface, String dataSource) {
        // Returns the native result code unchanged.
        return _start(mNativePtr, surface, dataSource);
    }

    /**
     * 停止相关线程工作
     */
    public void stop() {
        _stop(mNativePtr);
    }

    /**
     * C++端对象回收
     */
    public void destroy() {
        _destroy(mNativePtr);
    }

    private native void _init();

    private native int _start(long callerPtr, Surface surface, String dataSource);

    private native void _stop(long callerPtr);

    private native void _destroy(long callerPtr);

    private native void _sendControllerInput(long callerPtr,
                                             short buttonFlags,
                                             byte leftTrigger,
                                             byte rightTrigger,
                                             short leftStickX,
                                             short leftStickY,
                                             short rightStickX,
                                             short rightStickY);

    private native void _sendMouseMove(long callerPtr,
                                       short deltaX,
                                       short deltaY);

    private native void _sendMouseButton(long callerPtr,
                                         byte touchDown,
                                         byte mouseButton);

    private native void _sendMouseScroll(long callerPtr,
                                         char scrollAmount);

    private native void _sendKeyboardInput(long callerPtr,
                                           short keyCode,
                                           byte keyState,
                                           byte modifiers);

    private native void _sendMultiControllerInput(long callerPtr,
                                                  short controllerNumber,
                                                  short activeGamepads,
                                                  short buttonFlags,
                                                  byte leftTrigger,
                                                  byte rightTrigger,
                                                  short leftStickX,
                                                  short leftStickY,
                                                  short rightStickX,
                                                  short rightStickY);

    public void setYokaBridgeListener(YokaCapturePlayer listener) {
        this.mListener = listener;
    }



    /**
     * 专门用于抛事件给上层
     * 由C++端调用
     */
    private void notifyCapturePlayerStatusChanged(int code, String cmd) {
        // The code is mapped to a Status before the listener checks, so the lookup runs even when
        // no one receives the event.
        Status status = Status.getStatusByCode(code);

        if (mListener != null) {
            // The player's own status listener gets the event. The same applies to the
            // network-delay callback.
            StatusListener callback = mListener.mListener;
            if (callback != null) {
                callback.onStatusChanged(status, cmd);
            }
        }
    }



    /**
     * Native callback for the network delay; the value reaches onNetworkDelay unchanged and is
     * dropped when either listener is null.
     */
    private void notifyCapturePlayerNetworkDelay(int delay) {
        if (mListener != null) {
            StatusListener callback = mListener.mListener;
            if (callback != null) {
                callback.onNetworkDelay(delay);
            }
        }
    }

    /**
     * Hands the cropped frame rectangle to the player's crop.
     */
    private void notifyCapturePlayerDisplayFrameCropped(int x, int y, int width, int height) {
        if (mListener != null) {
            mListener.updateCrop(x, y, width, height);
        }
    }

    /**
     * Forwards one gamepad state: button flags, the two triggers as bytes and the four stick axes
     * as shorts, in the order the native method declares them.
     */
    public void sendControllerInput(short buttonFlags,
                                    byte leftTrigger,
                                    byte rightTrigger,
                                    short leftStickX,
                                    short leftStickY,
                                    short rightStickX,
                                    short rightStickY) {
        _sendControllerInput(mNativePtr,
                buttonFlags,
                leftTrigger,
                rightTrigger,
                leftStickX,
                leftStickY,
                rightStickX,
                rightStickY);
    }

    public void sendMouseMove(short deltaX,
                              short deltaY) {
        _sendMouseMove(mNativePtr, deltaX, deltaY);
    }

    /**
     * Both values are passed through as given; no mapping happens on the Java side.
     */
    public void sendMouseButton(byte touchDown,
                                byte mouseButton) {
        _sendMouseButton(mNativePtr, touchDown, mouseButton);
    }

    /**
     * char is Java's unsigned 16-bit type, so scrollAmount arrives as 0 to 65535 with no signed
     * range.
     */
    public void sendMouseScroll(char scrollAmount) {
        _sendMouseScroll(mNativePtr, scrollAmount);
    }

    /**
     * Key code, key state and modifiers go to native code together as one keyboard event.
     */
    public void sendKeyboardInput(short keyCode,
                                  byte keyState,
                                  byte modifiers) {
        _sendKeyboardInput(mNativePtr, keyCode, keyState, modifiers);
    }

    /**
     * Same fields as sendControllerInput, preceded by controllerNumber and activeGamepads.
     */
    public void sendMultiControllerInput(short controllerNumber,
                                         short activeGamepads,
                                         short buttonFlags,
                                         byte leftTrigger,
                                         byte rightTrigger,
                                         short leftStickX,
                                         short leftStickY,
                                         short rightStickX,
                                         short rightStickY) {
        _sendMultiControllerInput(mNativePtr,
                controllerNumber,
                activeGamepads,
                buttonFlags,
                leftTrigger,
                rightTrigger,
                leftStickX,
                leftStickY,
                rightStickX,
                rightStickY);
    }

    static {
        // The three support libraries are loaded ahead of the JNI library yoka_player, in this
        // order. An Exception from any load is logged with its message and skips the loads after
        // it.
        try {
            System.loadLibrary("hidapi");
            System.loadLibrary("SDL2");
            System.loadLibrary("ijkffmpeg");

            // JNI library
            System.loadLibrary("yoka_player");
        } catch (Exception e) {
            Log.e(YokaBridge.class.getSimpleName(), "loadLibrary " + e.getMessage());
        }
    }
}
