/*
 * Closes the AlertDialog given at construction when the view this listener is attached to is
 * clicked, so any view can close that dialog.
 */
package app.controlconfig;

import android.app.AlertDialog;
import android.view.View;

public final class DismissDialogClickListener implements View.OnClickListener {
    private final AlertDialog dialog;

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }

    public DismissDialogClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }
}
