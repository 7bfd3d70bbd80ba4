/*
 * Update button handler built with the dialog's views and the version info: a tap reveals the
 * progress text and bar, resets them to 0%, and starts downloading bean.versionUrl through
 * MainActivity.downloadUpdate, which gets the same dialog and views so the download can draw its
 * progress into them.
 */
package app.main;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calnelor.zennorio.http.model.CheckVersionModel;
import com.calnelor.zennorio.main.MainActivity;

/**
 * Update button: shows the progress views and downloads the new version through
 * MainActivity.downloadUpdate.
 */
public class UpdateClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final TextView progressText;
    public final ProgressBar progressBar;
    public final ImageView closeImage;
    public final AlertDialog dialog;
    public final CheckVersionModel.CheckVersionBean bean;

    public UpdateClickListener(MainActivity activity, TextView progressText, ProgressBar progressBar, ImageView closeImage,
                               AlertDialog dialog, CheckVersionModel.CheckVersionBean bean) {
        this.activity = activity;
        this.progressText = progressText;
        this.progressBar = progressBar;
        this.closeImage = closeImage;
        this.dialog = dialog;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        progressText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        // The bar and text restart at 0 before the download begins, so a view left from an earlier
        // tap shows no stale value.
        progressBar.setProgress(0);
        progressText.setText("0%");
        MainActivity.downloadUpdate(activity, dialog, bean.versionUrl, progressText, progressBar);
    }
}
