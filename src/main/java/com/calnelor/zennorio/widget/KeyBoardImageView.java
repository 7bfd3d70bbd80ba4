package com.calnelor.zennorio.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import app.controlconfig.KeyboardToggleListener;

import com.calnelor.zennorio.R;

public class KeyBoardImageView extends AppCompatImageView {

    public int scanCode;

    public KeyboardToggleListener controllerListener;

    public KeyBoardImageView(Context context) {
        this(context, null);
    }

    public KeyBoardImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyBoardImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads the scanCode attribute, defaulting to 0.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.KeyBoardImageView, defStyleAttr,
                0);
        scanCode = typedArray.getInteger(R.styleable.KeyBoardImageView_scanCode, 0);
        typedArray.recycle();
        // A clickable view makes super.onTouchEvent consume ACTION_DOWN, which is what keeps the
        // matching ACTION_UP arriving at this view.
        setClickable(true);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only DOWN and UP (or CANCEL) are forwarded, as key pressed and released; all other
        // actions go straight to the default handling.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (controllerListener != null) {
                    controllerListener.onToggle(true, scanCode);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (controllerListener != null) {
                    controllerListener.onToggle(false, scanCode);
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setControllerListener(KeyboardToggleListener controllerListener) {
        this.controllerListener = controllerListener;
    }

    public void setScanCode(int scanCode) {
        this.scanCode = scanCode;
    }

}
