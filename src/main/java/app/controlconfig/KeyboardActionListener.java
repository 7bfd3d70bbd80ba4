/*
 * Callback contract for configuration events: setting changes such as sensitivity, control mode
 * and overlay visibility, restarts of the game or stream, reset, screen adjustment and dismissal.
 */
package app.controlconfig;

public interface KeyboardActionListener {
    void onConfigStart();

    void onSensitivityChanged(float sensitivity);

    void onControlModeChanged(int mode);

    void onRestartGame(long remainingSeconds);

    void onOverlayVisibilityChanged(int visibility);

    void onReset();

    void onAdjustScreen();

    void onDismiss();

    void onRestartStream();
}
