/*
 * Closes the PopupWindow given at construction when the view this listener is attached to is
 * clicked, so a view inside the popup can close it.
 */
package app.controlconfig;

import android.view.View;
import android.widget.PopupWindow;

public final class DismissPopupClickListener implements View.OnClickListener {
    private final PopupWindow popup;

    @Override
    public final void onClick(View v) {
        this.popup.dismiss();
    }

    public DismissPopupClickListener(PopupWindow popup) {
        this.popup = popup;
    }
}
