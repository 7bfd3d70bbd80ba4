package app.player.core.view;

import android.os.SystemClock;
import android.view.View;

/**
 * Turns one touch pointer into relative mouse input. Moves are scaled from the view size to the
 * reference size (the stream's 1920x1080) and sent as deltas; a short touch that hardly moves is
 * a click. Pointer 0 clicks the left button, pointer 1 (a second finger) the right one; a
 * two-finger tap is a right click only.
 */
public class PointerTracker {

    /** Longest touch, in ms, that still counts as a click. */
    public static final long TAP_TIME = 250L;
    /** Largest move, in reference pixels, that still counts as a click. */
    public static final int TAP_DISTANCE = 20;
    /** When a second finger last went down; the first finger's touch then makes no click. */
    public static long lastSecondaryDownTime;

    public final View view;
    public final int pointerIndex;
    public final int referenceWidth;
    public final int referenceHeight;
    public final GestureTarget target;
    public MouseMode mouseMode = MouseMode.RELATIVE;
    /** Set while a three-finger touch is on; the tracker ignores the pointer until the next press. */
    public boolean locked;
    /** True between the press and the release of a button sent by this tracker. */
    public boolean buttonDown;

    public boolean tracking;
    public boolean moved;
    public long downTime;
    public int lastX;
    public int lastY;
    public int travel;

    public PointerTracker(View view, int pointerIndex, int referenceWidth, int referenceHeight,
            GestureTarget target) {
        this.view = view;
        this.pointerIndex = pointerIndex;
        this.referenceWidth = referenceWidth;
        this.referenceHeight = referenceHeight;
        this.target = target;
    }

    public byte getButton() {
        return pointerIndex == 0 ? (byte) 1 : (byte) 3;
    }

    /** Forgets the current touch; a button already down stays down for the caller to release. */
    public void reset() {
        tracking = false;
        moved = false;
        travel = 0;
    }

    public void pressAt(int x, int y) {
        locked = false;
        tracking = true;
        moved = false;
        travel = 0;
        lastX = x;
        lastY = y;
        downTime = SystemClock.uptimeMillis();
        if (pointerIndex > 0) {
            lastSecondaryDownTime = downTime;
        }
    }

    public void moveTo(int x, int y) {
        if (locked || !tracking) {
            return;
        }
        int dx = scale(x - lastX, referenceWidth, view.getWidth());
        int dy = scale(y - lastY, referenceHeight, view.getHeight());
        if (dx == 0 && dy == 0) {
            return;
        }
        lastX = x;
        lastY = y;
        travel += Math.abs(dx) + Math.abs(dy);
        if (travel > TAP_DISTANCE) {
            moved = true;
        }
        target.moveMouse((short) dx, (short) dy);
    }

    public void release() {
        if (locked || !tracking) {
            return;
        }
        tracking = false;
        boolean secondFinger = pointerIndex == 0 && lastSecondaryDownTime >= downTime;
        if (!moved && !secondFinger && SystemClock.uptimeMillis() - downTime <= TAP_TIME) {
            byte button = getButton();
            buttonDown = true;
            target.pressMouseButton(button);
            target.releaseMouseButton(button);
            buttonDown = false;
        }
    }

    private static int scale(int delta, int reference, int size) {
        return size > 0 ? delta * reference / size : delta;
    }
}
