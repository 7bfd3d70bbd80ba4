/*
 * Close-button handler for the update dialog: a tap only dismisses the AlertDialog given at
 * construction and starts no download.
 */
package app.main;

import android.app.AlertDialog;
import android.view.View;

import com.calnelor.zennorio.main.MainActivity;

/**
 * Close button of an optional update: dismisses the dialog.
 */
public class UpdateCloseClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final AlertDialog dialog;

    public UpdateCloseClickListener(MainActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
