package com.obvivex.analyticssdk;

import android.content.Context;

import com.obvivex.analyticssdk.core.SdkEntry;
import com.obvivex.analyticssdk.report.ReportConfig;

/**
 * Public entry of the analytics SDK. Every call goes to the one SdkEntry of the application.
 */
public class BaseSdk {

    /** Region of the collection service; ReportConfig puts it in the upload path. */
    private static final String SERVICE_LOCALE = "cn";

    private static SdkEntry sdkEntry = new SdkEntry();

    public static synchronized void init(Context context, String appId, String channelId, String groupId) {
        sdkEntry.init(context, appId, channelId, groupId);
    }

    /**
     * true sends each report on the calling thread; false (the default) sends it on the SDK's
     * report thread.
     */
    public static void synchronizationSend(boolean synchronous) {
        ReportConfig.setSynchronous(synchronous);
    }

    public static void getDeviceId(Context context, ObtainDeviceidCallback callback) {
        getSdkEntry().requestDeviceId(context, callback);
    }

    public static String getServiceLocale() {
        return SERVICE_LOCALE;
    }

    public static synchronized SdkEntry getSdkEntry() {
        return sdkEntry;
    }
}
