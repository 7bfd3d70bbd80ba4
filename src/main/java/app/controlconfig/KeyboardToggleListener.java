package app.controlconfig;

/**
 * Notified when an on-screen keyboard key goes down or up, with its key code.
 */
public interface KeyboardToggleListener {
    void onToggle(boolean isDown, int keyCode);
}
