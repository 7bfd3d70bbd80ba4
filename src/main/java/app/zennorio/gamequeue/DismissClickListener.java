/*
 * Click listener that dismisses the AlertDialog it was built with; GameQueueWindow uses it for the
 * missed-queue dialog's cancel button.
 */
package app.zennorio.gamequeue;

import android.app.AlertDialog;
import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    private final AlertDialog dialog;

    public DismissClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
