package app.ui.overlay;

/**
 * The object that hosts the on-screen controller overlay and is handed to ControllerEditor.
 */
public interface OverlayHost {
}
