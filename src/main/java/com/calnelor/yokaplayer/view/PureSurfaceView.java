/*
 * SurfaceView that relays its surface lifecycle to a YokaCapturePlayer and runs tasks for it on a
 * supplied Executor. setRender links the two: it stores the player, points the player's
 * mRenderViewListener back at this view and registers the view as its own SurfaceHolder callback.
 * As a result, created, changed and destroyed events reach the player only after setRender has
 * run.
 */
package com.calnelor.yokaplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.player.core.view.MouseEventListener;

import com.calnelor.yokaplayer.YokaCapturePlayer;

import java.util.concurrent.Executor;

/**
 * 含义：视图呈现器
 */

public class PureSurfaceView extends SurfaceView
        implements MouseEventListener, SurfaceHolder.Callback {



        public static final String TAG = PureSurfaceView.class.getSimpleName();

        // Takes the context and attributes that code and layout inflation pass; attrs may be null.
        public PureSurfaceView(Context context, AttributeSet attrs) {
                super(context, attrs);
        }

        public YokaCapturePlayer render;
        // 任务执行
        public Executor executor;

        /**
         * executor must be assigned before this is called; the runnable runs wherever that
         * Executor schedules it.
         */
        @Override
        public void runOnRenderThread(Runnable runnable) {
                executor.execute(runnable);
        }


        public void setRender(YokaCapturePlayer render) {
                this.render = render;
                if (render != null) {
                        render.mRenderViewListener = this;
                }
                // The callback is registered even when render is null; the null checks in the
                // three callbacks then drop the events.
                this.getHolder().addCallback(this);
        }

        /*显示界面尺寸发生变化
          注意：屏幕在旋转时，也会调用该方法
         */
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                Log.e(TAG, "surface view on surface changed");
                if (this.render != null) {
                        this.render.onSurfaceChanged(holder, width, height);
                }
        }

        // 创建显示界面
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
                Log.e(TAG, "surface view on surface created");
                if (this.render != null) {
                        this.render.onSurfaceCreated(holder);
                }
        }
        //销毁显示界面
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
                Log.e(TAG, "surface view on surface destroy");
                if (this.render != null) {
                        this.render.onSurfaceDestroyed(holder);
                }
        }
}
