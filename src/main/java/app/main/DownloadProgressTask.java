/*
 * Carries one percentage and, when run on the UI thread, moves the update dialog's bar and percent
 * text, both read from the UpdateDownloadListener.
 */
package app.main;

/**
 * Shows a download percentage in the update dialog.
 */
public class DownloadProgressTask implements Runnable {
    public final UpdateDownloadListener listener;
    public final int progress;

    public DownloadProgressTask(UpdateDownloadListener listener, int progress) {
        this.listener = listener;
        this.progress = progress;
    }

    @Override
    public void run() {
        listener.progressBar.setProgress(progress);
        // A progress of 42 shows as "42%".
        listener.progressText.setText(progress + "%");
    }
}
