package app.controlconfig;

/**
 * Reports stick movement by stick code, and gamepad buttons going down or up with their key code.
 */
public interface KeyboardEventListener {
    void onTouchMove(float x, float y, int stickCode);

    void onStateChanged(boolean isDown, int keyCode);
}
