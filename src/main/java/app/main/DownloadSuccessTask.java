/*
 * Runs once the update file is at path: fills the bar to 100%, closes the dialog, then opens the
 * file with the package installer through a view intent started from the listener's activity.
 */
package app.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * The update file is downloaded: closes the dialog and hands the package to the installer.
 */
public class DownloadSuccessTask implements Runnable {
    public final UpdateDownloadListener listener;
    public final String path;

    public DownloadSuccessTask(UpdateDownloadListener listener, String path) {
        this.listener = listener;
        this.path = path;
    }

    @Override
    public void run() {
        listener.progressBar.setProgress(100);
        listener.progressText.setText("100%");
        listener.dialog.dismiss();
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(listener.activity, "com.calnelor.zennorio.fileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        listener.activity.startActivity(intent);
    }
}
