/*
 * Opens the system image picker from the feedback photo dialog, closing the dialog first so it is
 * not left on screen behind the picker.
 */
package app.feedback.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.calnelor.zennorio.feedback.FeedBackActivity;

/**
 * "Choose from album": picks one image; the result comes back with request code 2.
 */
public class AlbumClickListener implements View.OnClickListener {
    public final FeedBackActivity activity;
    public final AlertDialog dialog;

    public AlbumClickListener(FeedBackActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, 2);
    }
}
