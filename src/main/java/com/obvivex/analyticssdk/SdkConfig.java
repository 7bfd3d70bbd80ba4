package com.obvivex.analyticssdk;

/**
 * Process-wide SDK settings. An app version set here replaces the package's version in AppInfo.
 */
public class SdkConfig {

    private static final SdkConfig INSTANCE = new SdkConfig();

    private String appVersion;

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    public String getAppVersion() {
        return appVersion;
    }
}
