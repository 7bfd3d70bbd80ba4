/*
 * Holds the context, container and listener that a key panel shares, in public fields that the
 * constructor sets once.
 */
package app.controlconfig;

import android.content.Context;
import android.widget.FrameLayout;

public class KeyPanelState {

    public Context context;
    public FrameLayout container;
    public HandleConfigListener listener;

    public KeyPanelState(Context context, OverlayManager overlayManager, FrameLayout container, HandleConfigListener listener) {
        this.context = context;
        this.container = container;
        this.listener = listener;
    }
}
