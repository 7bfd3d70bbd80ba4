/*
 * Stand-in (host only, test class path): Robolectric shadow of the start of the Bugly crash-report service
 * (com.tencent.bugly.crashreport.CrashReport), a service that reports to its own servers and is not rebuilt
 * here. Registered for every run in src/test/resources/robolectric.properties, so that runs and tests never
 * contact the crash-report servers. It keeps what the app hands in.
 */
package com.calnelor.zennorio.host;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CrashReport.class)
public class ShadowCrashReport {

    public static String appId;
    public static CrashReport.UserStrategy strategy;

    @Implementation
    public static void initCrashReport(Context context, String appId, boolean isDebug, CrashReport.UserStrategy strategy) {
        ShadowCrashReport.appId = appId;
        ShadowCrashReport.strategy = strategy;
    }
}
