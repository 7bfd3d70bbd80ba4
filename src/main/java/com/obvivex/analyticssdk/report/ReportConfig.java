package com.obvivex.analyticssdk.report;

import android.text.TextUtils;

/**
 * Where and how reports are sent. The collection URL is the setting zennorio.analytics.url
 * (default {@link #DEFAULT_URL}), then the service locale and the report type:
 * {@code <url><locale>/<type>}.
 */
public class ReportConfig {

    public static final String DEFAULT_URL = "https://analytics.backend.example/";

    public static final String TYPE_INIT = "init";

    public static final String TYPE_DEVICE = "device";

    public static final String TYPE_LOG = "log";

    private static volatile String serviceLocale;

    private static volatile boolean synchronous;

    public static void setServiceLocale(String locale) {
        serviceLocale = locale;
    }

    public static void setSynchronous(boolean sync) {
        synchronous = sync;
    }

    static boolean isSynchronous() {
        return synchronous;
    }

    static String getUrl(String type) {
        String url = System.getProperty("zennorio.analytics.url", DEFAULT_URL);
        if (!url.endsWith("/")) {
            url += "/";
        }
        if (!TextUtils.isEmpty(serviceLocale)) {
            url += serviceLocale + "/";
        }
        return url + type;
    }
}
