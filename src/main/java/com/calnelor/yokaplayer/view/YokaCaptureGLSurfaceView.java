/*
 * Builds on the GL view with touch, mouse and codec setup. Both constructors set defaults (COMMOMN
 * operation, RELATIVE mouse, no tap yet) and then call init. init builds the invisible cursor,
 * takes the display density as mouse sensitivity, requests a GLES 2 context and creates two
 * PointerTrackers that are given this view as their target. The first GL surface created in the
 * process fills the static CodecWorkarounds lists from the device's GLES version and GPU renderer
 * string, before the player's own setup runs.
 */
package com.calnelor.yokaplayer.view;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.ScaleGestureDetector;
import android.view.WindowManager;

import app.stats.CodecWorkarounds;
import app.logging.LogUtils;
import app.player.core.view.CaptureViewListener;
import app.player.core.view.GestureTarget;
import app.player.core.view.MouseMode;
import app.player.core.view.OperationMode;
import app.player.core.view.PointerTracker;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Adds touch handling: the first two touch pointers feed PointerTrackers, a three-finger touch
 * ends in onThreeFingerTap, pinches zoom in ADJUST mode, and hardware mouse hover sends relative
 * motion.
 */
public class YokaCaptureGLSurfaceView extends PureGLSurfaceView
    implements GestureTarget, ScaleGestureDetector.OnScaleGestureListener

{

    public YokaCaptureGLSurfaceView(Context context)
    {
        super(context);
        lastTapTime = 0L;
        pointerTrackers = new PointerTracker[2];
        scaleDetector = null;
        scaling = false;
        operationMode = OperationMode.COMMOMN;
        mouseMode = MouseMode.RELATIVE;
        mouseSensitivity = 0.0F;
        init();
    }

    public YokaCaptureGLSurfaceView(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        lastTapTime = 0L;
        pointerTrackers = new PointerTracker[2];
        scaleDetector = null;
        scaling = false;
        operationMode = OperationMode.COMMOMN;
        mouseMode = MouseMode.RELATIVE;
        mouseSensitivity = 0.0F;
        init();
    }

    /**
     * Called from both constructors, so setEGLContextClientVersion runs before setRender can call
     * setRenderer, which is the order GLSurfaceView requires.
     */
    public final void init()
    {
        // A single transparent pixel used as the pointer icon
        int pixels[] = new int[4];
        pixels[0] = 0;
        pixels[1] = 0;
        pixels[2] = 0;
        pixels[3] = 0;
        // createBitmap reads only width*height colors, so this 1x1 bitmap uses just the first
        // entry.
        cursorBitmap = Bitmap.createBitmap(pixels, 1, 1, Bitmap.Config.ARGB_8888);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(displayMetrics);
        // Relative moves are scaled by the display density until setMouseSensitivity replaces it,
        // e.g. a raw move of 10 becomes 27 on a 2.75-density screen.
        mouseSensitivity = displayMetrics.density;
        setEGLContextClientVersion(2);
        scaleDetector = new ScaleGestureDetector(getContext(), this);
        // Tracker i is built with index i and is the one onTouchEvent picks for action index i;
        // each starts with the view's current mouseMode, and setMouseMode keeps it in sync.
        for (int i = 0; i < pointerTrackers.length; i++)
        {
            pointerTrackers[i] = new PointerTracker(this, i, 0x780, 0x438, this);
            pointerTrackers[i].mouseMode = mouseMode;
        }

    }

    @Override
    public void pressMouseButton(byte button)
    {
        // Button presses reach the player only in COMMOMN mode; in ADJUST they are dropped.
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
        // Wheel events are consumed and sent as the truncated vertical value cast to char, so 1.0
        // sends 1 and -1.0 sends 0xFFFF.
        if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0 && event.getAction() == MotionEvent.ACTION_SCROLL)
        {
            float scroll = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
            if (player != null)
            {
                player.sendMouseScroll((char)(int)scroll);
            }
            return true;
        }
        // On API 24 and later, hover motion whose source is exactly SOURCE_MOUSE goes through
        // moveMouse with the relative axes, so operation mode, mouse mode and sensitivity apply; a
        // source carrying extra flags falls through to the superclass.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && event.getSource() == InputDevice.SOURCE_MOUSE && event.getActionMasked() == MotionEvent.ACTION_HOVER_MOVE)
        {
            moveMouse((short)(int)event.getAxisValue(MotionEvent.AXIS_RELATIVE_X), (short)(int)event.getAxisValue(MotionEvent.AXIS_RELATIVE_Y));
            return true;
        } else
        {
            return super.dispatchGenericMotionEvent(event);
        }
    }

    @Override
    public PointerIcon onResolvePointerIcon(MotionEvent event, int pointerIndex)
    {
        // Below API 24, null keeps the default icon; from API 24 on, the transparent 1x1 bitmap
        // with hotspot 0,0 hides the cursor.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
        {
            return null;
        } else
        {
            return PointerIcon.create(cursorBitmap, 0.0F, 0.0F);
        }
    }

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
            // The pinch factor is mirrored around 1, e.g. 1.25 sends 0.75, and the focus is given
            // as a fraction of the view size; pinches only reach the detector in ADJUST mode.
            player.scaleByPoint(2.0F - scaleFactor, relX, relY);
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector)
    {
        // scaling brackets a pinch so that moveMouse does not pan while the fingers are zooming.
        scaling = true;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector)
    {
        scaling = false;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        String renderer = gl.glGetString(GL10.GL_RENDERER);
        Context context = getContext();
        // One-time decoder workarounds chosen from the GLES version and GPU renderer
        if (!CodecWorkarounds.initialized)
        {
            ConfigurationInfo configurationInfo = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getDeviceConfigurationInfo();
            // With reqGlEsVersion 0 nothing is added, but initialized is still set at the end, so
            // the check does not run again.
            if (configurationInfo.reqGlEsVersion != 0)
            {
                LogUtils.logInfo(new StringBuilder("OpenGL ES version: ").append(configurationInfo.reqGlEsVersion).toString());
                String gpuVersion = CodecWorkarounds.parseGpuVersion(renderer);
                boolean versionMatch;
                if (gpuVersion != null && gpuVersion.charAt(1) == '0')
                {
                    versionMatch = true;
                } else
                {
                    versionMatch = false;
                }
                CodecWorkarounds.gpuVersionMatch = versionMatch;
                // reqGlEsVersion holds the major version in its upper 16 bits and the minor
                // version in the lower 16, so 0x30000 is GLES 3.0; from there the listed decoder
                // prefixes join the AVC reference frame invalidation list, with omx.intel added
                // only on API 23 and later.
                if (configurationInfo.reqGlEsVersion >= 0x30000)
                {
                    Log.i("a", "Added omx.nvidia to AVC reference frame invalidation support list");
                    CodecWorkarounds.avcRfiList.add("omx.nvidia");
                    Log.i("a", "Added omx.qcom/c2.qti to AVC reference frame invalidation support list");
                    CodecWorkarounds.avcRfiList.add("omx.qcom");
                    CodecWorkarounds.avcRfiList.add("c2.qti");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    {
                        Log.i("a", "Added omx.intel to AVC reference frame invalidation support list");
                        CodecWorkarounds.avcRfiList.add("omx.intel");
                    }
                }
                // The renderer is parsed again; a first character of '4' or higher moves the
                // qcom/qti HEVC decoders down the priority list, while any other result, a null
                // parse included, disables the named qcom HEVC decoder.
                gpuVersion = CodecWorkarounds.parseGpuVersion(renderer);
                boolean highVersion = false;
                if (gpuVersion != null)
                {
                    highVersion = false;
                    if (gpuVersion.charAt(0) >= '4')
                    {
                        highVersion = true;
                    }
                }
                if (highVersion)
                {
                    Log.i("a", "Added omx.qcom/c2.qti to deprioritized HEVC decoders based on GLES 3.1+ support");
                    CodecWorkarounds.deprioritizedHevcList.add("omx.qcom");
                    CodecWorkarounds.deprioritizedHevcList.add("c2.qti");
                } else
                {
                    CodecWorkarounds.hevcDisabledList.add("OMX.qcom.video.decoder.hevc");
                }
                // PowerVR is matched case-insensitively, but the GX6 check is case-sensitive
                // against the raw renderer string.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && renderer.toLowerCase().contains("powervr"))
                {
                    Log.i("a", "Added omx.mtk to HEVC decoders based on PowerVR GPU");
                    CodecWorkarounds.hevcPowerVrList.add("omx.mtk");
                    if (renderer.contains("GX6"))
                    {
                        Log.i("a", "Added omx.mtk to RFI list for HEVC");
                        CodecWorkarounds.hevcRfiList.add("omx.mtk");
                    }
                }
            }
            CodecWorkarounds.initialized = true;
        }
        // The superclass call comes last, so the player's onSurfaceCreated sees the lists already
        // filled.
        super.onSurfaceCreated(gl, config);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (operationMode == OperationMode.ADJUST)
        {
            // Pinch detection runs only in ADJUST mode, but the event still goes on to the
            // trackers below.
            scaleDetector.onTouchEvent(event);
        }
        int actionIndex = event.getActionIndex();
        // x and y belong to the pointer that went down or up; moves use each tracker's own pointer
        // position instead.
        int x = (int)event.getX(actionIndex);
        int y = (int)event.getY(actionIndex);
        boolean handled;
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN && event.getPointerCount() == 3)
        {
            // Third finger down: stop all trackers and release any held buttons
            handled = true;
            // lastTapTime starts the window that the ACTION_UP branch below measures against.
            lastTapTime = SystemClock.uptimeMillis();
            PointerTracker trackers[] = pointerTrackers;
            int trackerCount = trackers.length;
            for (int n = 0; n < trackerCount; n++)
            {
                PointerTracker resetTracker = trackers[n];
                // A locked tracker is not re-pressed when the first finger lifts.
                resetTracker.locked = true;
                resetTracker.reset();
                if (resetTracker.buttonDown)
                {
                    resetTracker.target.releaseMouseButton(resetTracker.getButton());
                }
            }

        } else
        {
            PointerTracker tracker;
            int historyIndex;
            // Only action indices 0 and 1 have a tracker; other than the three-finger press above,
            // events for index 2 or higher leave handled false and go to the superclass.
            if (actionIndex < pointerTrackers.length)
            {
                tracker = pointerTrackers[actionIndex];
            } else
            {
                tracker = null;
            }
            handled = false;
            if (tracker != null)
            {
                handled = false;
                switch (event.getActionMasked())
                {
                // ACTION_MOVE always has action index 0, so tracker 0 is picked, yet every tracker
                // whose pointer still exists is moved: first through each batched historical
                // sample in order, then to the current position, so no intermediate point is
                // skipped.
                case MotionEvent.ACTION_MOVE:
                    handled = true;
                    for (historyIndex = 0; historyIndex < event.getHistorySize(); historyIndex++)
                    {
                        PointerTracker historyTrackers[] = pointerTrackers;
                        int historyCount = historyTrackers.length;
                        for (int n = 0; n < historyCount; n++)
                        {
                            PointerTracker movedTracker = historyTrackers[n];
                            if (movedTracker.pointerIndex < event.getPointerCount())
                            {
                                movedTracker.moveTo((int)event.getHistoricalX(movedTracker.pointerIndex, historyIndex), (int)event.getHistoricalY(movedTracker.pointerIndex, historyIndex));
                            }
                        }

                    }

                    PointerTracker currentTrackers[] = pointerTrackers;
                    int currentCount = currentTrackers.length;
                    for (int n = 0; n < currentCount; n++)
                    {
                        PointerTracker currentTracker = currentTrackers[n];
                        if (currentTracker.pointerIndex < event.getPointerCount())
                        {
                            currentTracker.moveTo((int)event.getX(currentTracker.pointerIndex), (int)event.getY(currentTracker.pointerIndex));
                        }
                    }

                    break;

                // The tracker for the new pointer's index is pressed at that pointer's position.
                case MotionEvent.ACTION_POINTER_DOWN:
                    handled = true;
                    tracker.pressAt(x, y);
                    break;

                case MotionEvent.ACTION_DOWN:
                    handled = true;
                    tracker.pressAt(x, y);
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                    // Only ACTION_UP leaves a pointer count of 1, so lifting the last finger
                    // within 300 ms of the third finger going down reports onThreeFingerTap and skips
                    // tracker.release().
                    if (event.getPointerCount() == 1 && SystemClock.uptimeMillis() - lastTapTime < 300L)
                    {
                        handled = true;
                        if (captureListener != null)
                        {
                            captureListener.onThreeFingerTap();
                        }
                    } else
                    {
                        handled = true;
                        tracker.release();
                        // When the first finger lifts while another stays down, tracker 0 is
                        // pressed at the second finger's spot; that finger becomes index 0 in
                        // later events, so tracker 0 keeps following it.
                        if (actionIndex == 0 && event.getPointerCount() > 1 && !tracker.locked)
                        {
                            tracker.pressAt((int)event.getX(1), (int)event.getY(1));
                        }
                    }
                    break;
                }
            }
        }
        // Events not handled above, such as those for a third or later pointer, go to the
        // superclass.
        if (handled || super.onTouchEvent(event))
        {
            return true;
        } else
        {
            return false;
        }
    }

    public void setMouseMode(MouseMode mode)
    {
        // Keeps both trackers and the player on the same mouse mode as this view.
        mouseMode = mode;
        for (int i = 0; i < pointerTrackers.length; i++)
        {
            pointerTrackers[i].mouseMode = mode;
        }

        if (player != null)
        {
            player.setMouseMode(mode);
        }
    }

    public void setMouseSensitivity(float sensitivity)
    {
        mouseSensitivity = sensitivity;
    }

    public void setOperationMode(OperationMode mode)
    {
        operationMode = mode;
        // Entering ADJUST resets the player's crop to zeros; after that, pinches drive
        // scaleByPoint and moves drive translate.
        if (mode == OperationMode.ADJUST && player != null)
        {
            player.updateCrop(0.0F, 0.0F, 0.0F, 0.0F);
        }
    }

    public void setYokaCaptureViewListener(CaptureViewListener listener)
    {
        captureListener = listener;
    }

    @Override
    public void moveMouse(short dx, short dy)
    {
        // In COMMOMN with RELATIVE mode the deltas are scaled by mouseSensitivity and truncated,
        // e.g. dx=5 at 2.75 sends 13; any other mouse mode sends them as fractions of the view
        // size.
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
                // Only x is negated, e.g. dx=48 on a 960-pixel width gives relX 0.05 and translate
                // receives -0.05; while a pinch runs, these moves are ignored.
                player.translate(-relX, relY);
                return;
            }
        }
    }

    public CaptureViewListener captureListener;
    /**
     * Transparent 1x1 bitmap built in init and returned as the pointer icon.
     */
    public Bitmap cursorBitmap;
    public OperationMode operationMode;
    /**
     * Two trackers, one for each of the first two action indices.
     */
    public final PointerTracker pointerTrackers[];
    public MouseMode mouseMode;
    public float mouseSensitivity;
    public ScaleGestureDetector scaleDetector;
    public boolean scaling;
    /**
     * Uptime in milliseconds of the last three-finger press; it stays 0 until the first one.
     */
    public long lastTapTime;
}
