package app.player.core.view;

/**
 * Told when a three-finger tap ends on the capture view.
 */
public interface CaptureViewListener {
    void onThreeFingerTap();
}
