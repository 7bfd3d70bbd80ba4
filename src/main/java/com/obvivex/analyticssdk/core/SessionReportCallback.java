/*
 * Handles the outcome of the saved-session upload that SdkEntry.reportSavedSessions starts, using
 * the entry list captured when the packet was built. On success it marks the uploaded rows as
 * reported and restarts the remote task when the user is logged in. Both outcomes clear
 * reportingSessions so the next upload can start.
 */
package com.obvivex.analyticssdk.core;

import android.util.Log;

import com.obvivex.analyticssdk.data.DataPacket.Entry;
import com.obvivex.analyticssdk.data.Database;
import com.obvivex.analyticssdk.data.Reportable;
import com.obvivex.analyticssdk.data.Session;
import com.obvivex.analyticssdk.report.ReportAction;
import com.obvivex.analyticssdk.report.ReportCallback;

import java.util.List;

/**
 * 监听Session上报结果，修改本地数据库数据状态
 */
public class SessionReportCallback extends ReportCallback {

    private final SdkEntry sdk;

    private final List<Entry> sessions;

    public SessionReportCallback(SdkEntry sdk, ReportAction baseAction,
            List<Entry> entries) {
        super(baseAction);
        this.sdk = sdk;
        this.sessions = entries;
    }

    /**
     * 上报成功时，做一些数据状态修改
     */
    @Override
    public void onSuccess(Object object) {
        Log.i("BaseSdkEntry", "report sessions success");
        for (Entry e : sessions) {
            Reportable value = e.value;
            if (value instanceof Session) {
                Session session = (Session) value;
                // The session still in progress is left unmarked, since onResume may still update
                // its duration. Its pages (code 1) and events (code 2) are marked each time.
                if (sdk.getCurrentSession() == null || !sdk.getCurrentSession().sessionId.equals(session.sessionId)) {
                    Database.markReported(0,
                            String.valueOf(session.id));
                }
                Database.markReported(1, session.pageIds);
                Database.markReported(2, session.eventIds);
            }
        }
        sdk.setReportingSessions(false);
        if (sdk.isLoggedIn()) {
            Database.cancelRemoteTask();
            Database.startRemoteTask();
        }
    }

    /**
     * 上报失败时，做一些数据状态恢复
     */
    @Override
    public void onFailure(int code, String message) {
        Log.i("BaseSdkEntry", "report sessions failure, cancel remote task");
        // Clearing the flag after a failure lets a later reportSavedSessions call try again.
        Database.cancelRemoteTask();
        sdk.setReportingSessions(false);
    }

}
