/*
 * Writes a streamed download to a file and reports progress, success and failure through an
 * UpdateDownloadListener. onResponse starts a new thread that copies the body in 1024-byte chunks
 * into StorageUtils.filesDir, under the URL's last path segment, replacing any existing file.
 * Progress and success tasks run on the listener activity's UI thread. Failures call
 * onDownloadFailed directly, from the worker thread in onResponse or from Retrofit's callback
 * thread in onFailure.
 */
package app.net.api;

import app.main.DownloadProgressTask;
import app.main.DownloadSuccessTask;
import app.main.UpdateDownloadListener;
import app.storage.StorageUtils;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class DownloadCallback implements Callback<ResponseBody> {

    public final String url;

    /**
     * Declared as DownloadListener, but every use casts it to UpdateDownloadListener, so any other
     * implementation throws ClassCastException.
     */
    public final DownloadListener listener;

    public DownloadCallback(DownloadListener listener, String url) {
        this.listener = listener;
        this.url = url;
    }
    
    @Override
    public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
        // Copying runs on a new thread, so onResponse returns at once without blocking the
        // callback thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                UpdateDownloadListener updateListener = (UpdateDownloadListener) listener;
                if (response.isSuccessful() && null != response.body()) {
                    long total = response.body().contentLength();
                    long current = 0;
                    InputStream inputStream = response.body().byteStream();
                    // Takes everything after the last '/': "a/b/app.apk" gives "app.apk", and a
                    // url with no '/' gives the whole string because lastIndexOf returns -1.
                    String fileName = url.substring(url.lastIndexOf("/") + 1);
                    File file = new File(StorageUtils.filesDir, fileName);
                    // The return value of delete is ignored; FileOutputStream would truncate the
                    // file in any case.
                    if (file.exists()) {
                        file.delete();
                    }
                    FileOutputStream fos = null;
                    // Send download progress data.
                    try {
                        fos = new FileOutputStream(file);
                        byte[] buf = new byte[1024];
                        /* 每次读取1024字节，读到末尾返回-1 */
                        int count = -1;
                        while ((count = inputStream.read(buf)) != -1) {
                            fos.write(buf, 0, count);
                            current += count;
                            // One progress task is posted per chunk of up to 1024 bytes, as a
                            // truncated percentage of the declared length, e.g. 51200 of 102400
                            // bytes posts 50. With no declared length (-1) none is posted.
                            if (total > 0) {
                                updateListener.activity.runOnUiThread(
                                        new DownloadProgressTask(updateListener, (int) (current * 100 / total)));
                            }
                        }
                        // Send total downloaded complete message.
                        updateListener.activity.runOnUiThread(
                                new DownloadSuccessTask(updateListener, file.getAbsolutePath()));
                    } catch (IOException e) {
                        // A read or write error skips the success task and reports failure
                        // instead, leaving any partial file in place.
                        e.printStackTrace();
                        updateListener.onDownloadFailed();
                    } finally {
                        //下载完关流
                        if (fos != null) {
                            // Both streams are closed in finally on every path; errors while
                            // closing are only printed.
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Reached for a non-2xx status or a null body.
                    updateListener.onDownloadFailed();
                }
            }
        });
        thread.start();
    }
    
    /**
     * A transport failure is reported on Retrofit's callback thread, not on the UI thread.
     */
    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        ((UpdateDownloadListener) listener).onDownloadFailed();
    }
}
