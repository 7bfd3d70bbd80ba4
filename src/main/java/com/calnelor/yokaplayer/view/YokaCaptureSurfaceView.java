/*
 * Turns touch input on the surface into calls on PointerTracker objects and forwards mouse actions
 * to a YokaCapturePlayer. The trackers live in touchPoints, one slot per action index, and must be
 * assigned before touch events arrive. A third finger landing resets every tracker and starts a
 * short window in which the closing single-finger UP is ignored. moveMouse, pressMouseButton and
 * releaseMouseButton act only when controller is set.
 */
package com.calnelor.yokaplayer.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.player.core.view.CaptureViewListener;
import app.player.core.view.GestureTarget;
import app.player.core.view.PointerTracker;

import com.calnelor.yokaplayer.YokaCapturePlayer;

public class YokaCaptureSurfaceView extends PureSurfaceView implements GestureTarget {

        /**
         * Receives the mouse calls below; null disables them.
         */
        public YokaCapturePlayer controller;

        /**
         * Indexed by the event's action index; an index at or past the array length has no
         * tracker, and the event falls through to the superclass.
         */
        public PointerTracker[] touchPoints;

        /**
         * Uptime in milliseconds of the last three-finger reset; starts at 0.
         */
        public long lastMultiTouchTime;

        public YokaCaptureSurfaceView(Context context, AttributeSet attrs) {
                super(context, attrs);
        }

        public void setYokaCaptureViewListener(CaptureViewListener listener) {
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
                boolean consume = false;

                // Index of the pointer that caused this action; for ACTION_DOWN and ACTION_MOVE it
                // is 0.
                int touchId = event.getActionIndex();

                // The int cast truncates coordinates to whole pixels, e.g. 12.7 becomes 12.
                int x = (int) event.getX(touchId);
                int y = (int) event.getY(touchId);

                // Only the moment the third finger goes down triggers this; a fourth finger gives
                // a pointer count of 4 and takes the normal press path.
                if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN
                        && event.getPointerCount() == 3) {
                        // 三指按下：重置所有触摸点
                        this.lastMultiTouchTime = SystemClock.uptimeMillis();
                        // Every slot is reset, including those of fingers still touching.
                        for (PointerTracker touchPoint : this.touchPoints) {
                                touchPoint.reset();
                        }
                        consume = true;
                } else {
                        // 取出对应的触摸点
                        PointerTracker touchPoint = touchId < this.touchPoints.length ?
                                this.touchPoints[touchId] : null;
                        // Without a tracker for this index nothing is consumed, and the superclass
                        // handles the event.
                        if (touchPoint != null) {
                                switch (event.getActionMasked()) {
                                        // First finger of a gesture; touchId is 0, so slot 0 takes
                                        // the press.
                                        case MotionEvent.ACTION_DOWN:
                                                touchPoint.pressAt(x, y);
                                                consume = true;
                                                break;
                                        // MOVE is taken through slot 0, since its action index is
                                        // 0, but every tracker whose pointerIndex exists in the
                                        // event is moved.
                                        case MotionEvent.ACTION_MOVE:
                                                // Historical samples are replayed oldest first,
                                                // before the current position, so moveTo sees every
                                                // intermediate point.
                                                for (int j = 0; j < event.getHistorySize(); j++) {
                                                        for (PointerTracker touchPoint2 : this.touchPoints) {
                                                                // pointerIndex is used as a pointer index. Points whose index
                                                                // is not in this event are skipped.
                                                                if (touchPoint2.pointerIndex < event.getPointerCount()) {
                                                                        touchPoint2.moveTo((int) event.getHistoricalX(touchPoint2.pointerIndex, j),
                                                                                (int) event.getHistoricalY(touchPoint2.pointerIndex, j));
                                                                }

                                                        }

                                                }
                                                for (PointerTracker touchPoint2 : this.touchPoints) {
                                                        if (touchPoint2.pointerIndex < event.getPointerCount()) {
                                                                touchPoint2.moveTo((int) event.getX(touchPoint2.pointerIndex), (int) event.getY(touchPoint2.pointerIndex));
                                                        }
                                                }
                                                consume = true;
                                                break;
                                        // A second or later finger presses its own slot at that
                                        // finger's coordinates, read through the action index.
                                        case MotionEvent.ACTION_POINTER_DOWN:
                                                touchPoint.pressAt(x, y);
                                                consume = true;
                                                break;
                                        case MotionEvent.ACTION_UP:
                                        case MotionEvent.ACTION_POINTER_UP:
                                                // After a three-finger reset, a final single-finger
                                                // UP within 300 ms is not passed to release. For example,
                                                // reset at t=1000 and UP at t=1250 is dropped, while
                                                // UP at t=1300 is handled. Pointer-up with other
                                                // fingers remaining is always handled.
                                                if (event.getPointerCount() > 1 || SystemClock.uptimeMillis() - this.lastMultiTouchTime >= 300) {
                                                        touchPoint.release();
                                                        // If the first finger lifts while others remain and
                                                        // it is not locked, slot 0 restarts at pointer 1's
                                                        // position.
                                                        if (touchId == 0 && event.getPointerCount() > 1 && !touchPoint.locked) {
                                                                touchPoint.pressAt((int) event.getX(1), (int) event.getY(1));
                                                        }
                                                }
                                                // The event is consumed even when the UP is dropped,
                                                // so the superclass never sees it.
                                                consume = true;
                                                break;
                                }
                        }
                }
                // Unconsumed events, such as a pointer with no tracker, go to the SurfaceView
                // default handling.
                return consume || super.onTouchEvent(event);
        }

        // 移动鼠标
        @Override
        public void moveMouse(short dx, short dy) {
                // Without a controller the move is dropped and not counted.
                if (this.controller != null) {
                        this.controller.sendMouseMoveEvent(dx, dy);
                        // Counts each move sent.
                        this.controller.mOperationCnt++;
                }
        }

        // 按下鼠标按键，交给controller处理
        @Override
        public void pressMouseButton(byte button)
        {
                if (this.controller != null) {
                        // true means press and false means release, the same as in releaseMouseButton below.
                        this.controller.sendMouseButton(true, button);
                }
        }

        // 松开鼠标按键，交给controller处理
        @Override
        public void releaseMouseButton(byte button) {
                // Same as pressMouseButton but with false, so the controller sees the release for
                // the same button value.
                if (this.controller != null) {
                        this.controller.sendMouseButton(false, button);
                }
        }
}
