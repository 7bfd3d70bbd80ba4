/*
 * Keeps one AppInfo for the process in a lazily created singleton; getInstance locks on the class
 * and setAppInfo on the instance, so calls from several threads see a consistent value.
 */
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
        if (instance == null) {
            instance = new AppInfoStore(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }
}
