/*
 * Turns touches on a text view into key state events for a listener. A press sends a down event
 * for every scan code in the array, holding the press repeats those down events, and a release
 * sends up events. The touch handler and the repeating runnable share isReleased and the handler.
 * The listener and scan codes must be set before the view is touched, or the events are skipped.
 */
package com.calnelor.zennorio.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import app.net.packet.GameUtils;
import app.controlconfig.KeyboardEventListener;
import app.controlconfig.OverlayManager;

public class ControllerHandleOnlyTapTextView extends AppCompatTextView {

    public KeyboardEventListener controllerListener;
    public int[] scanCodeArray;

    public void setControllerListener(KeyboardEventListener controllerListener) {
        this.controllerListener = controllerListener;
    }

    public void setScanCodeArray(int[] scanCodeArray) {
        this.scanCodeArray = scanCodeArray;
    }

    public Vibrator vibrator;

    /**
     * Set false on press and true on release; the repeat runnable checks it first, because a
     * release does not cancel the posted callback.
     */
    public boolean isReleased = false;

    public ControllerHandleOnlyTapTextView(Context context) {
        this(context, null);
    }

    public ControllerHandleOnlyTapTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ControllerHandleOnlyTapTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        setOnClickListener(v -> {
            if (OverlayManager.isOverlayShown) {
            }

        });

    }

    public Handler handler = new Handler();
    /**
     * Repeats the down events after a first wait of 1000 ms, then every 100 ms until release; a
     * key held for 1.25 s sends downs at 0, 1000, 1100 and 1200 ms.
     */
    public Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (isReleased) return;
            if (controllerListener != null) {
                Log.e("OnlyTapTextView", "--->onActionDown()");
                handleEvent(true);
            }
            handler.postDelayed(repeatRunnable, 100);
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (GameUtils.getPrefBoolean(getContext(), "keyboard_vibrator_switch", true)) {
                    vibrator.vibrate(10);
                }
                isReleased = false;
                if (controllerListener != null) {
                    Log.e("OnlyTapTextView", "--->onActionDown()");
                    handleEvent(true);
                }
                // Clearing any pending chain first keeps a quick second press from running two
                // repeat chains at once.
                handler.removeCallbacks(repeatRunnable);
                handler.postDelayed(repeatRunnable, 1000);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (controllerListener != null) {
                    Log.e("OnlyTapTextView", "--->onActionUp()");
                    handleEvent(false);
                }
                isReleased = true;
                break;
            default:
                break;
        }
        // The base class still gets every event, so normal click handling runs after the key
        // events.
        return super.onTouchEvent(event);
    }

    /**
     * Callers check the listener before calling this; the scan codes go out in array order, all
     * with the same down or up state.
     */
    public final void handleEvent(boolean isDown) {
        if (scanCodeArray == null) {
            Log.e("OnlyTapTextView", "--->mScanCodeArray == null");
            return;
        }
        for (int scanCode : scanCodeArray) {
            controllerListener.onStateChanged(isDown, scanCode);
            Log.e("OnlyTapTextView", "--->onHandleEvent" + scanCode);
        }
    }
}
