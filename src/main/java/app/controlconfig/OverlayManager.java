package app.controlconfig;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Both flags are static, so every instance shares them. toolbar and stateListener are not set here
 * and must be assigned before showOverlay or the toolbar callbacks run.
 */
public class OverlayManager {
    public static boolean isOverlayShown = false;
    public static boolean isSessionActive = false;
    public Context context;
    public FrameLayout overlayLayout;
    public HandleConfigListener configHolder;
    public KeyPanelState keyPanel;
    public EditToolbarListener toolbar;
    public OverlayStateListener stateListener;

    public interface OverlayStateListener {
        void onStateChanged(int state);
    }

    public OverlayManager(Context context, FrameLayout overlayLayout, HandleConfigListener configHolder) {
        this.context = context;
        this.overlayLayout = overlayLayout;
        this.configHolder = configHolder;
    }

    public void showOverlay() {
        // Android throws IllegalStateException when a view that already has a parent is added.
        // This must not run again before the root view is removed.
        overlayLayout.addView(toolbar.rootView);
        isOverlayShown = true;
    }
}
