/*
 * Connects a plain SurfaceView to a YokaCapturePlayer. It forwards surface lifecycle callbacks,
 * mouse buttons, wheel and absolute pointer motion, pinch gestures and moves to the player once
 * setRender has stored it, and skips every forward while player is null. operationMode gates these
 * calls: buttons and mouse moves reach the player only in COMMOMN, while other modes turn moves
 * into panning. scaling is set between onScaleBegin and onScaleEnd and stops that panning during a
 * pinch. lastX and lastY carry the previous absolute pointer position from one generic motion
 * event to the next.
 */
package com.calnelor.yokaplayer.view;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.player.core.view.CaptureViewListener;
import app.player.core.view.GestureTarget;
import app.player.core.view.MouseEventListener;
import app.player.core.view.MouseMode;
import app.player.core.view.OperationMode;

import com.calnelor.yokaplayer.YokaCapturePlayer;

public class CaptureSurfaceView extends SurfaceView implements SurfaceHolder.Callback, MouseEventListener, GestureTarget, ScaleGestureDetector.OnScaleGestureListener
{

    /**
     * The constructor leaves operationMode null, so presses are dropped until
     * setOperationMode(COMMOMN) has been called.
     */
    @Override
    public void pressMouseButton(byte button)
    {
        if (player != null && operationMode == OperationMode.COMMOMN)
        {
            player.sendMouseButton(true, button);
        }
    }

    @Override
    public void releaseMouseButton(byte button)
    {
        if (player != null && operationMode == OperationMode.COMMOMN)
        {
            player.sendMouseButton(false, button);
        }
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event)
    {
        // Wheel events are consumed here and never reach the superclass; the vertical value is
        // truncated to an int and cast to char, so 1.0 sends 1, 0.5 sends 0 and -1.0 sends 0xFFFF.
        if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0 && event.getAction() == MotionEvent.ACTION_SCROLL)
        {
            float scroll = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
            if (player != null)
            {
                player.sendMouseScroll((char)(int)scroll);
            }
            return true;
        }
        // In ABSOLUTE_EXTERN mode a position that differs from the last one is sent to the player,
        // and the event still goes on to the superclass afterwards.
        if (mouseMode == MouseMode.ABSOLUTE_EXTERN)
        {
            int x = (int)event.getX();
            int y = (int)event.getY();
            if (x != lastX || y != lastY)
            {
                int deltaX = x - lastX;
                int deltaY = y - lastY;
                int stepX = (int)Math.round((double)Math.abs(deltaX));
                int stepY = (int)Math.round((double)Math.abs(deltaY));
                // stepX is zero only when x equals lastX, so lastX and lastY are each updated only
                // for the axis that actually moved.
                if (x < lastX)
                {
                    stepX = -stepX;
                }
                if (y < lastY)
                {
                    stepY = -stepY;
                }
                if (stepX != 0)
                {
                    lastX = x;
                }
                if (stepY != 0)
                {
                    lastY = y;
                }
                // The position is sent as a fraction of the view size, e.g. x=480 on a
                // 1920-pixel-wide view gives relX 0.25.
                float relX = (float)((double)x * 1.0D / (double)getWidth());
                float relY = (float)((double)y * 1.0D / (double)getHeight());

                if (player != null)
                {
                    player.sendMouseAbsMoveEvent(relX, relY);
                }
            }
        }
        return super.dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean onCapturedPointerEvent(MotionEvent event)
    {
        return super.onCapturedPointerEvent(event);
    }

    /**
     * Unregisters this view from its holder so surface events stop reaching the player after the
     * view leaves the window.
     */
    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        getHolder().removeCallback(this);
    }

    @Override
    public PointerIcon onResolvePointerIcon(MotionEvent event, int pointerIndex)
    {
        // Releases before API 24 (N) get null, which keeps the default icon.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
        {
            return null;
        } else
        {
            // The null pointer icon hides the cursor over the view.
            return PointerIcon.getSystemIcon(getContext(), PointerIcon.TYPE_NULL);
        }
    }

    /**
     * The pinch factor is mirrored around 1 before it is sent, so spreading the fingers to factor
     * 1.1 passes 0.9 and pinching to 0.8 passes 1.2; the focus is sent as a fraction of the view
     * size.
     */
    @Override
    public boolean onScale(ScaleGestureDetector detector)
    {
        float scaleFactor = detector.getScaleFactor();
        float focusX = detector.getFocusX();
        float focusY = detector.getFocusY();
        if (player != null)
        {
            float relX = focusX / getWidth();
            float relY = focusY / getHeight();
            player.scaleByPoint(2.0F - scaleFactor, relX, relY);
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector)
    {
        // scaling stays true from the start to the end of a pinch, which makes moveMouse skip
        // panning in the meantime.
        scaling = true;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector)
    {
        scaling = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (operationMode == OperationMode.ADJUST)
        {
            throw null;
        }
        int actionIndex = event.getActionIndex();
        event.getX(actionIndex);
        event.getY(actionIndex);
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN && event.getPointerCount() == 3)
        {
            threeFingerTapTime = SystemClock.uptimeMillis();
            throw null;
        }
        throw null;
    }

    /**
     * Runs the task at once on the calling thread rather than queueing it; a null task is ignored.
     */
    @Override
    public void runOnRenderThread(Runnable runnable)
    {
        if (runnable != null)
        {
            runnable.run();
        }
    }

    public void setMouseMode(MouseMode mode)
    {
        mouseMode = mode;
        throw null;
    }

    public void setMouseSensitivity(float sensitivity)
    {
        // Multiplies relative moves in moveMouse; the field starts at 0, which zeroes relative
        // moves until this is called.
        mouseSensitivity = sensitivity;
    }

    public void setOperationMode(OperationMode mode)
    {
        operationMode = mode;
        // Entering ADJUST resets the player's crop to all zeros.
        if (mode == OperationMode.ADJUST && player != null)
        {
            player.updateCrop(0.0F, 0.0F, 0.0F, 0.0F);
        }
    }

    /**
     * Must be called before the surface is created for surfaceCreated to hand the Surface to the
     * player; a non-null player also gets this view registered as its render view event listener.
     */
    public void setRender(YokaCapturePlayer player)
    {
        this.player = player;
        if (player != null)
        {
            player.setRenderViewEventListener(this);
        }
    }

    public void setYokaCaptureViewListener(CaptureViewListener listener)
    {
        captureListener = listener;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        if (player != null)
        {
            player.onSurfaceChanged(holder, width, height);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        if (player != null)
        {
            // setSurface runs before onSurfaceCreated, so the player already holds the Surface
            // when its own setup starts.
            player.setSurface(holder.getSurface());
            player.onSurfaceCreated(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        if (player != null)
        {
            player.onSurfaceDestroyed(holder);
        }
    }

    /**
     * In COMMOMN with RELATIVE mode the deltas are scaled by mouseSensitivity and truncated, e.g.
     * dx=10 at sensitivity 2.75 sends 27; any other mouse mode sends the deltas as fractions of
     * the view size.
     */
    @Override
    public void moveMouse(short dx, short dy)
    {
        if (player != null)
        {
            if (operationMode == OperationMode.COMMOMN)
            {
                if (mouseMode == MouseMode.RELATIVE)
                {
                    float sensitivity = mouseSensitivity;
                    player.sendMouseMoveEvent((short)(int)((float)dx * sensitivity), (short)(int)((float)dy * sensitivity));
                } else
                {
                    float relX = (float)((double)dx * 1.0D / (double)getWidth());
                    float relY = (float)((double)dy * 1.0D / (double)getHeight());
                    player.sendMouseAbsMoveEvent(relX, relY);
                }
            } else
            if (!scaling)
            {
                // Outside of common mode, moves pan the view unless a pinch is in progress
                float relX = (float)((double)dx * 1.0D / (double)getWidth());
                float relY = (float)((double)dy * 1.0D / (double)getHeight());
                // Only x is negated, e.g. dx=-96 on a 1920-pixel width gives relX -0.05, and
                // translate receives 0.05.
                player.translate(-relX, relY);
                return;
            }
        }
    }

    public CaptureSurfaceView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Set by setRender; while null, every forward to the player is skipped.
     */
    public YokaCapturePlayer player;
    /**
     * Uptime in milliseconds when a third touch pointer went down.
     */
    public long threeFingerTapTime;
    public boolean scaling;
    /**
     * Left null by the constructor until setOperationMode is called.
     */
    public OperationMode operationMode;
    public MouseMode mouseMode;
    public CaptureViewListener captureListener;
    public float mouseSensitivity;
    /**
     * Previous absolute pointer position in view pixels; both start at 0.
     */
    public int lastX;
    public int lastY;
}
