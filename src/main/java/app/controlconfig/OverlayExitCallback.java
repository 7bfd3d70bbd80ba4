/*
 * Exit handler for the edit toolbar: only state 3 detaches the toolbar's root view from the
 * overlay layout and clears the shared static isOverlayShown flag, and every state is then
 * forwarded to the manager's stateListener.
 */
package app.controlconfig;

public class OverlayExitCallback implements EditToolbarListener.ExitCallback {
    public final OverlayManager overlayManager;

    public OverlayExitCallback(OverlayManager overlayManager) {
        this.overlayManager = overlayManager;
    }

    @Override
    public void onExit(int state) {
        if (state == 3) {
            this.overlayManager.overlayLayout.removeView(this.overlayManager.toolbar.rootView);
            OverlayManager.isOverlayShown = false;
        }
        this.overlayManager.stateListener.onStateChanged(state);
    }
}
