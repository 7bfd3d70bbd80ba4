package com.obvivex.analyticssdk.core;

import android.util.Log;

/**
 * Debug logging of the SDK, switched on with the log tag of SdkEntry
 * ({@code setprop log.tag.BaseSdkEntry DEBUG}).
 */
public class DebugMode {

    public static boolean isEnabled() {
        return Log.isLoggable(SdkEntry.TAG, Log.DEBUG);
    }
}
