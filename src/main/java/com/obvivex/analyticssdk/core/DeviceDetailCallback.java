/*
 * Handles the result of the device-detail report. On success it stores "firstLaunch" as "true",
 * and SdkEntry.reportFirstLaunch then returns early because the preference exists. On failure it
 * only logs, so the preference stays unset and a later call sends the report again.
 */
package com.obvivex.analyticssdk.core;

import android.content.Context;
import android.util.Log;

import com.obvivex.analyticssdk.report.ReportAction;
import com.obvivex.analyticssdk.report.ReportCallback;
import com.obvivex.analyticssdk.util.PrefUtil;

/**
 * 监听设备信息包上报结果
 */
public class DeviceDetailCallback extends ReportCallback {

    private final SdkEntry sdk;

    private final Context context;

    public DeviceDetailCallback(SdkEntry sdk, ReportAction baseAction,
            Context context) {
        super(baseAction);
        this.sdk = sdk;
        this.context = context;
    }

    /**
     * 上报成功时，做一些数据状态修改
     */
    @Override
    public void onSuccess(Object object) {
        PrefUtil.putString(context, "firstLaunch", "true");
        Log.i("BaseSdkEntry", "report device detail success");
    }

    @Override
    public void onFailure(int code, String message) {
        Log.i("BaseSdkEntry", "report device detail failure");
    }

}
