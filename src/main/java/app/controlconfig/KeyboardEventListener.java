package app.controlconfig;

/**
 * Reports pointer movement by pointer id, and configuration state changes with their edit mode.
 */
public interface KeyboardEventListener {
    void onTouchMove(float x, float y, int pointerId);

    void onStateChanged(boolean isConfiguring, int editMode);
}
