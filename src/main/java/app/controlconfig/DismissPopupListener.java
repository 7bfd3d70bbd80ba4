/*
 * Click listener that only dismisses the PopupWindow it was built with; GameOverlayMenu attaches
 * it to the cancel buttons of its popups.
 */
package app.controlconfig;

import android.view.View;
import android.widget.PopupWindow;

final public class DismissPopupListener implements View.OnClickListener {
    private final PopupWindow window;

    public DismissPopupListener(PopupWindow window) {
        this.window = window;
    }

    @Override
    public final void onClick(View view) {
        this.window.dismiss();
    }
}
