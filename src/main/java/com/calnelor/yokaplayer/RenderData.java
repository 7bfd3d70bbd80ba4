package com.calnelor.yokaplayer;

/**
 * How the stream is shown: the crop of the frame and the zoom and pan over it. The native player
 * fills it (getRenderData) and applies it (setRenderData); Java only keeps and hands it back.
 */
public class RenderData implements java.io.Serializable {
    public float cropX;
    public float cropY;
    public float cropWidth;
    public float cropHeight;
    public float scale = 1.0F;
    public float translateX;
    public float translateY;
}
