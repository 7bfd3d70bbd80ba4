/*
 * Wraps SdkEntry.reportSavedSessions in a Runnable so onInit can hand it to Database.runAfterInit.
 */
package com.obvivex.analyticssdk.core;

import android.content.Context;

/**
 * 上报保存下来的Session数据
 */
public class ReportSavedSessionsTask implements Runnable {

    private final SdkEntry sdk;

    private final Context context;

    public ReportSavedSessionsTask(SdkEntry sdk, Context context) {
        this.sdk = sdk;
        this.context = context;
    }

    @Override
    public void run() {
        sdk.reportSavedSessions(context);
    }

}
