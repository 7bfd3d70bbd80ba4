/*
 * Sends one report over HTTP and reports the outcome to observers. execute() runs send() either on
 * the caller's thread or on the shared sender thread. send() runs post() and turns any exception
 * into result -1. post() builds the body from params or data, POSTs it and reads the JSON reply. A
 * subclass sets mode and fills params or data (for example in fillParams) before execute(),
 * because post() reads them only at send time.
 */
package com.obvivex.analyticssdk.report;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One report to the collection server. execute() POSTs it to ReportConfig's URL for getType():
 * mode 1 as a form (params, whose values the action has URL-encoded), mode 2 as the binary body
 * data. The server answers HTTP 200 with JSON {"code": int, "message": string}; code 0 is
 * success and goes to onResponse. Observers are then notified with the result code (0 success;
 * the JSON code, the HTTP status, or -1 when the request failed; see getErrorCode/Message).
 */
public abstract class ReportAction extends Observable {

    private static final String TAG = "ReportAction";

    /**
     * Applies separately to connecting and to reading, so a stalled server costs at most about 10
     * s per phase before post() throws and the result becomes -1.
     */
    private static final int TIMEOUT_MS = 10 * 1000;

    /** Reports are sent one after the other on this thread. */
    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "obvivex-report");
            // The thread is a daemon, so a queued report never keeps the process's JVM from
            // exiting.
            thread.setDaemon(true);
            return thread;
        }
    });

    protected final Context context;

    /** The factory type of this action. */
    protected final int type;

    protected Map<String, String> params = new LinkedHashMap<>();

    protected byte[] data;

    /** 1 form params, 2 binary body. */
    protected int mode;

    private int errorCode;

    private String errorMessage;

    public ReportAction(Context context, int type) {
        // The application context is kept so that an action waiting on the sender thread does not
        // hold on to an Activity.
        this.context = context.getApplicationContext();
        this.type = type;
    }

    public abstract void fillParams(Object... args);

    public abstract void onResponse(JSONObject response);

    public abstract String getType();

    public void execute() {
        // In synchronous mode the caller's thread blocks on the network and observers run on it.
        // Otherwise both happen on the sender thread, in submission order.
        if (ReportConfig.isSynchronous()) {
            send();
        } else {
            SENDER.execute(new Runnable() {
                @Override
                public void run() {
                    send();
                }
            });
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    private void send() {
        int code;
        try {
            // Any failure is caught here: an I/O error, a bad URL, or a reply that is not JSON or
            // lacks an int code. All of these become -1, with the exception text as the message.
            code = post();
        } catch (Exception e) {
            Log.w(TAG, "report " + getType() + " failed: " + e);
            errorCode = -1;
            errorMessage = String.valueOf(e);
            code = -1;
        }
        try {
            // notifyObservers does nothing unless setChanged() was called first. Every path that
            // reaches this point has already written errorCode.
            setChanged();
            notifyObservers(code);
        } catch (RuntimeException e) {
            // An observer's runtime error is only logged, so it does not escape send() or stop the
            // sender thread.
            Log.e(TAG, "report " + getType() + " observer failed", e);
        }
    }

    private int post() throws Exception {
        byte[] body;
        String contentType;
        // Any mode other than 2, including the default 0, is sent as a form.
        if (mode == 2) {
            body = data != null ? data : new byte[0];
            contentType = "application/octet-stream";
        } else {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                // Keys and values are joined as given, with no encoding here: params host=a and
                // timestamp=1 give host=a&timestamp=1.
                form.append(param.getKey()).append('=').append(param.getValue());
            }
            body = form.toString().getBytes(StandardCharsets.UTF_8);
            contentType = "application/x-www-form-urlencoded; charset=utf-8";
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(ReportConfig.getUrl(getType()))
                .openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            // This sends Content-Length up front without buffering, so exactly body.length bytes
            // must then be written.
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }

            int status = connection.getResponseCode();
            // A non-200 reply is not read, and its status becomes the result: a 500 is reported as
            // code 500.
            if (status != HttpURLConnection.HTTP_OK) {
                errorCode = status;
                errorMessage = "HTTP " + status;
                return status;
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            InputStream in = connection.getInputStream();
            try {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    reply.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            JSONObject response = new JSONObject(new String(reply.toByteArray(), StandardCharsets.UTF_8));
            errorCode = response.getInt("code");
            errorMessage = response.optString("message");
            // onResponse runs only for code 0, and before observers are notified.
            if (errorCode == 0) {
                onResponse(response);
            }
            return errorCode;
        } finally {
            connection.disconnect();
        }
    }
}
