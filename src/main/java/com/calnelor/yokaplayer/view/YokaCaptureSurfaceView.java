package com.calnelor.yokaplayer.view;

import android.os.SystemClock;
import android.view.MotionEvent;

import b.i.b.g;
import b.i.b.l.a_2;
import b.i.b.l.b_2;
import b.i.b.l.d_2;

public class YokaCaptureSurfaceView extends PureSurfaceView implements a_2 {

        public g controller;

        public d_2[] touchPoints;

        public long lastMultiTouchTime;

        public void setYokaCaptureViewLisener(b_2 listener) {
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
                boolean consume = false;

                // getActionIndex is only meaningful for pointer down and pointer up. For DOWN,
                // MOVE and UP it is 0, so x and y come from the first pointer.
                int touchId = event.getActionIndex();

                int x = (int) event.getX(touchId);
                int y = (int) event.getY(touchId);

                // When a third finger lands, every touch point is reset and the time is recorded,
                // so a later lone UP can be ignored.
                if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN
                        && event.getPointerCount() == 3) {
                        // 三指按下：重置所有触摸点
                        this.lastMultiTouchTime = SystemClock.uptimeMillis();
                        for (d_2 touchPoint : this.touchPoints) {
                                touchPoint.b();
                        }
                        consume = true;
                } else {
                        // 取出对应的触摸点
                        d_2 touchPoint = touchId < this.touchPoints.length ?
                                this.touchPoints[touchId] : null;
                        if (touchPoint != null) {
                                switch (event.getActionMasked()) {
                                        case MotionEvent.ACTION_DOWN:
                                                touchPoint.c(x, y);
                                                consume = true;
                                                break;
                                        case MotionEvent.ACTION_MOVE:
                                                // Historical samples are replayed oldest first,
                                                // before the current position, so d sees every
                                                // intermediate point.
                                                for (int j = 0; j < event.getHistorySize(); j++) {
                                                        for (d_2 touchPoint2 : this.touchPoints) {
                                                                // n is used as a pointer index. Points whose index
                                                                // is not in this event are skipped.
                                                                if (touchPoint2.n < event.getPointerCount()) {
                                                                        touchPoint2.d((int) event.getHistoricalX(touchPoint2.n, j),
                                                                                (int) event.getHistoricalY(touchPoint2.n, j));
                                                                }

                                                        }

                                                }
                                                for (d_2 touchPoint2 : this.touchPoints) {
                                                        if (touchPoint2.n < event.getPointerCount()) {
                                                                touchPoint2.d((int) event.getX(touchPoint2.n), (int) event.getY(touchPoint2.n));
                                                        }
                                                }
                                                consume = true;
                                                break;
                                        case MotionEvent.ACTION_POINTER_DOWN:
                                                touchPoint.c(x, y);
                                                consume = true;
                                                break;
                                        case MotionEvent.ACTION_UP:
                                        case MotionEvent.ACTION_POINTER_UP:
                                                // After a three-finger reset, a final single-finger
                                                // UP within 300 ms is not passed to f. For example,
                                                // reset at t=1000 and UP at t=1250 is dropped, while
                                                // UP at t=1300 is handled. Pointer-up with other
                                                // fingers remaining is always handled.
                                                if (event.getPointerCount() > 1 || SystemClock.uptimeMillis() - this.lastMultiTouchTime >= 300) {
                                                        touchPoint.f();
                                                        // If the first finger lifts while others remain and
                                                        // d() is false, slot 0 restarts at pointer 1's
                                                        // position.
                                                        if (touchId == 0 && event.getPointerCount() > 1 && !touchPoint.d()) {
                                                                touchPoint.c((int) event.getX(1), (int) event.getY(1));
                                                        }
                                                }
                                                consume = true;
                                                break;
                                }
                        }
                }
                // Events not handled above fall through to SurfaceView.
                return consume || super.onTouchEvent(event);
        }

        // 移动鼠标
        @Override
        public void a(short dx, short dy) {
                if (this.controller != null) {
                        this.controller.h.sendMouseMove(dx, dy);
                        // Counts each move sent through controller.h.
                        this.controller.i++;
                }
        }

        // 按下鼠标按键，交给controller处理
        @Override
        public void a(byte button)
        {
                if (this.controller != null) {
                        // true means press and false means release, the same as in b below.
                        this.controller.a(true, button);
                }
        }

        // 松开鼠标按键，交给controller处理
        @Override
        public void b(byte button) {
                if (this.controller != null) {
                        this.controller.a(false, button);
                }
        }
}
