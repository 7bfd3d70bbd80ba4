package app.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.net.api.DownloadListener;

import com.calnelor.zennorio.R;
import com.calnelor.zennorio.main.MainActivity;

/**
 * Shows the update download in the update dialog: progress in the bar and text, a failure text
 * when it fails. DownloadProgressTask and DownloadSuccessTask run on the UI thread.
 */
public class UpdateDownloadListener implements DownloadListener {
    public Activity activity;
    public final AlertDialog dialog;
    public final TextView progressText;
    public final ProgressBar progressBar;

    public UpdateDownloadListener(MainActivity activity, AlertDialog dialog, TextView progressText, ProgressBar progressBar) {
        this.activity = activity;
        this.dialog = dialog;
        this.progressText = progressText;
        this.progressBar = progressBar;
    }

    /**
     * May be called from the download thread, so the text is set on the UI thread.
     */
    public void onDownloadFailed() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressText.setText(R.string.download_fail);
            }
        });
    }
}
