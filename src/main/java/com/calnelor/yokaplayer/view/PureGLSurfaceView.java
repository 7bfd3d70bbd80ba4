/*
 * Runs a GLSurfaceView as its own renderer and forwards each GL callback to the player stored by
 * setRender, passing this view's SurfaceHolder: surface created, changed, drawn and destroyed.
 * These callbacks arrive on the GL thread, and runOnRenderThread queues other work onto that same
 * thread, so the player's GL calls stay on one thread.
 */
package com.calnelor.yokaplayer.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import app.logging.LogUtils;
import app.player.core.view.MouseEventListener;

import com.calnelor.yokaplayer.YokaCapturePlayer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PureGLSurfaceView extends GLSurfaceView implements MouseEventListener, GLSurfaceView.Renderer
{

    public PureGLSurfaceView(Context context)
    {
        super(context);
    }

    public PureGLSurfaceView(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
    }

    @Override
    public void runOnRenderThread(Runnable runnable)
    {
        // Posts the task to the GL thread through queueEvent rather than running it on the caller;
        // a null task is dropped.
        if (runnable != null)
        {
            queueEvent(runnable);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl)
    {
        if (player != null)
        {
            player.onDrawFrame(getHolder());
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
        LogUtils.logError("pure glsurface view on surface changed");
        if (player != null)
        {
            player.onSurfaceChanged(getHolder(), width, height);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        LogUtils.logError("pure glsurface view on surface created");
        if (player != null)
        {
            player.onSurfaceCreated(getHolder());
        }
    }

    /**
     * GLSurfaceView accepts setRenderer only once and only after EGL setup such as
     * setEGLContextClientVersion, so setRender must run once, after that setup.
     */
    public void setRender(final YokaCapturePlayer player)
    {
        this.player = player;
        setRenderer(this);
        if (this.player != null)
        {
            this.player.setRenderViewEventListener(this);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        LogUtils.logError("pure glsurface view on surface destroy");
        // The player's teardown is queued to the GL thread before the superclass call, which waits
        // for that thread to give up the surface.
        queueEvent(new Runnable()
        {

            @Override
            public void run()
            {
                if (player != null)
                {
                    player.onSurfaceDestroyed(getHolder());
                }
            }
        });
        super.surfaceDestroyed(holder);
    }

    public YokaCapturePlayer player;

}
