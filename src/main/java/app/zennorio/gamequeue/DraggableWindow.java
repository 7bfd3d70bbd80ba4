/*
 * Lets a floating view be dragged by turning touch events into window layout positions. On press
 * it records where inside the view the finger landed and the raw press point. Each move places the
 * window at the cursor minus that offset, and a release either performs a click or sets x to the
 * screen width. Raw Y values have the status bar height subtracted throughout. The shared
 * instance's layoutParams must be assigned before touches arrive, and the screen size is read
 * once, when the instance is created.
 */
package app.zennorio.gamequeue;

import android.content.Context;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import app.util.DeviceUtil;

import com.calnelor.zennorio.application.ZennoRioApplication;

public class DraggableWindow implements View.OnTouchListener {
    /**
     * Lazily created shared instance; volatile so the double-checked locking in getInstance
     * publishes a fully constructed object.
     */
    public static volatile DraggableWindow instance = null;
    /**
     * Must be assigned before the first touch, since onTouch writes x and y into it and passes it
     * to updateViewLayout.
     */
    public WindowManager.LayoutParams layoutParams;
    public WindowManager windowManager = ((WindowManager) ZennoRioApplication.instance.getSystemService(Context.WINDOW_SERVICE));
    public int downRawX;
    public int downRawY;
    public int touchOffsetX;
    public int touchOffsetY;
    /**
     * Screen size captured once in the constructor; the release snap uses only the width.
     */
    public int screenWidth;
    public int screenHeight;
    public boolean attached = false;

    public DraggableWindow() {
        Point size = new Point();
        this.windowManager.getDefaultDisplay().getSize(size);
        this.screenWidth = size.x;
        this.screenHeight = size.y;
    }

    public static DraggableWindow getInstance() {
        if (instance == null) {
            synchronized (DraggableWindow.class) {
                if (instance == null) {
                    instance = new DraggableWindow();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The status bar height is subtracted from every raw Y, at press and afterwards, so the
        // click test and the move offsets compare values with the same origin.
        int statusBar = DeviceUtil.getStatusBarHeight(v.getContext());
        int cursorX = (int) event.getRawX();
        int cursorY = ((int) event.getRawY()) - statusBar;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.touchOffsetX = (int) event.getX();
                this.touchOffsetY = (int) event.getY();
                this.downRawX = (int) event.getRawX();
                this.downRawY = ((int) event.getRawY()) - statusBar;
                break;
            case MotionEvent.ACTION_UP:
                // A release within 2px of the press counts as a click; otherwise snap to the right edge
                if (Math.abs(cursorX - this.downRawX) <= 2 && Math.abs(cursorY - this.downRawY) <= 2) {
                    // Example: a press recorded at (300, 440) and a release at (301, 442) differ
                    // by at most 2 px on each axis, so this counts as a click.
                    v.performClick();
                    break;
                } else {
                    this.layoutParams.x = this.screenWidth;
                    this.windowManager.updateViewLayout(v, this.layoutParams);
                    break;
                }
            case MotionEvent.ACTION_MOVE:
                // Example: a press 20, 10 px inside the view, then a move to raw (400, 700) with a
                // 60 px status bar, gives x = 380 and y = 630.
                this.layoutParams.x = cursorX - this.touchOffsetX;
                this.layoutParams.y = cursorY - this.touchOffsetY;
                this.windowManager.updateViewLayout(v, this.layoutParams);
                break;
        }
        // Every event is consumed, so the view gets clicks only through the performClick call
        // above.
        return true;
    }
}
