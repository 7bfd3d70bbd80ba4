package app.controlconfig;

/**
 * Notified when configuration mode is toggled, with the current edit mode.
 */
public interface KeyboardToggleListener {
    void onToggle(boolean isConfiguring, int editMode);
}
