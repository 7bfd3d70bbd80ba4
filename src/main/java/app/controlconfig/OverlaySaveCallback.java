/*
 * Save handler for the edit toolbar that always detaches the toolbar's root view from the overlay
 * layout, clears the shared static isOverlayShown flag, and reports state 1 to the manager's
 * stateListener.
 */
package app.controlconfig;

public class OverlaySaveCallback implements EditToolbarListener.SaveCallback {
    public final OverlayManager overlayManager;

    public OverlaySaveCallback(OverlayManager overlayManager) {
        this.overlayManager = overlayManager;
    }

    @Override
    public void onSave() {
        this.overlayManager.overlayLayout.removeView(this.overlayManager.toolbar.rootView);
        OverlayManager.isOverlayShown = false;
        this.overlayManager.stateListener.onStateChanged(1);
    }
}
