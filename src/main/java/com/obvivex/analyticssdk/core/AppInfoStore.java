package com.obvivex.analyticssdk.core;

import android.content.Context;

/**
 * Holds the application's current AppInfo.
 */
public class AppInfoStore {

    private static AppInfoStore instance;

    private final Context context;

    private AppInfo appInfo;

    private AppInfoStore(Context context) {
        this.context = context;
    }

    public static synchronized AppInfoStore getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new AppInfoStore(appContext);
        }
        return instance;
    }

    public synchronized void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }
}
