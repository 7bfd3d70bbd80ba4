/*
 * A soft keyboard key that sends one scan code through a toggle listener: down on touch, up on
 * lift or cancel, optionally wrapped in a shift press. It gives a short vibration when the
 * keyboard vibration preference is on, which is the default. Unlike the game keys, it never
 * repeats.
 */
package com.calnelor.zennorio.widget;

import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import app.net.packet.GameUtils;
import app.controlconfig.KeyboardToggleListener;

public class KeyBoardTextView extends AppCompatTextView {

    public KeyboardToggleListener controllerListener;
    public int scanCode;
    // 是否需要顺带Shift键，shift键的扫描码是0xE1
    public boolean needShift = false;

    public void setControllerListener(KeyboardToggleListener controllerListener) {
        this.controllerListener = controllerListener;
    }

    public void setScanCode(int scanCode) {
        this.scanCode = scanCode;
    }

    public void setNeedShift(boolean needShift) {
        this.needShift = needShift;
    }

    public Vibrator vibrator;

    public KeyBoardTextView(Context context) {
        this(context, null);
    }

    public KeyBoardTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyBoardTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Made clickable so the base touch handler keeps receiving the whole gesture, including
        // the lift that sends the up event.
        setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (GameUtils.getPrefBoolean(getContext(), "keyboard_vibrator_switch", true)) {
                    vibrator.vibrate(10);
                }
                if (controllerListener != null) {
                    // Shift goes down before the key and, below, comes up after it, so the target
                    // sees a shifted key.
                    if (needShift) {
                        controllerListener.onToggle(true, 0xE1);
                    }
                    controllerListener.onToggle(true, scanCode);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel is treated like a lift, so a key is not left down when the gesture is
                // taken away.
                if (controllerListener != null) {
                    controllerListener.onToggle(false, scanCode);
                    if (needShift) {
                        controllerListener.onToggle(false, 0xE1);
                    }
                }
                break;
            default:
                break;
        }

        return super.onTouchEvent(event);
    }
}
