/*
 * Wraps a native OpenGL renderer. setup initializes the native side with the output surface size.
 * crop, drawFrame, getTextureIds and destroy forward to it using the handle in mNativePtr, and
 * each of those four returns without a native call while the handle is 0.
 */
package com.calnelor.yokaplayer;

/**
 * GLRenderBridge - OpenGL渲染包装类
 */
public class GLRenderBridge {

    /**
     * Zero means there is no native instance; it is the only condition checked before each native
     * call below.
     */
    public long mNativePtr; // 保存C++端实例对象

    public boolean setup(int outputSurfaceWidth, int outputSurfaceHeight) {

        // C++端初始化
        return _setup(outputSurfaceWidth, outputSurfaceHeight);
    }
    /**
     * 裁剪渲染的范围
     */
    public void crop(int top, int bottom, int width, int height) {
        if (mNativePtr == 0) { // 尚无C++端实例
            return;
        }

        _crop(mNativePtr, top, bottom, width, height);
    }

    /**
     * 渲染一帧画面
     */
    public void drawFrame(float[] yuvMtx) {
        if (mNativePtr == 0) { // 尚无C++端实例
            return;
        }

        _drawFrame(mNativePtr, yuvMtx);
    }

    // 获取纹理ID
    public int[] getTextureIds() {
        // Callers get null rather than an array when there is no native instance.
        if (mNativePtr == 0) {
            return null;
        }
        return _getTextureIds(mNativePtr);
    }


    /**
     * 手动销毁对象
     */
    public void destroy() {
        if (mNativePtr == 0) { // 尚无C++端实例
            return;
        }

        _destroy(mNativePtr);
    }

    private native boolean _setup(int outputSurfaceWidth, int outputSurfaceHeight);

    private native void _crop(long callerPtr, int top, int bottom, int width, int height);

    private native void _drawFrame(long callerPtr, float[] yuvMtx);

    private native void _destroy(long callerPtr);

    private native int[] _getTextureIds(long callerPtr);

}
