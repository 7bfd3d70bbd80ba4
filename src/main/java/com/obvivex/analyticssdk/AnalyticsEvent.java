package com.obvivex.analyticssdk;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Events recorded through the SDK: the launch, the time spent in the foreground and the app's own
 * custom events. Each becomes a CustomEvent row of the current session.
 */
public class AnalyticsEvent {

    public static final String EVENT_LAUNCH = "launch";

    public static final String EVENT_LOGOUT = "logout";

    /** Time of the last resume, in ms; the start of the current foreground stretch. */
    private static long loginTime;

    /** Extra key/values sent with an event. */
    public static class Info {
        public final Map<String, String> custom = new HashMap<>();
    }

    public static class LaunchInfo extends Info {
    }

    public static class LoginInfo extends Info {
    }

    public static class CustomInfo extends Info {
    }

    public static void onLaunch(Context context, LaunchInfo info) {
        BaseSdk.getSdkEntry().trackEvent(context, EVENT_LAUNCH, EVENT_LAUNCH, toAttributes(info, null));
    }

    public static void setLoginTimeRecord() {
        loginTime = System.currentTimeMillis();
    }

    /**
     * Records the end of a foreground stretch with its length in ms (attribute "duration").
     */
    public static void logout(Activity activity, LoginInfo info) {
        Map<String, Object> attrs = toAttributes(info, null);
        attrs.put("duration", loginTime > 0 ? System.currentTimeMillis() - loginTime : 0);
        BaseSdk.getSdkEntry().trackEvent(activity, EVENT_LOGOUT, activity.getLocalClassName(), attrs);
    }

    /**
     * Records the app's own event: the info's key/values, then the given attributes (may be null).
     */
    public static void setCustomEvent(Context context, String eventId, String label, CustomInfo info,
            Map<String, Object> attributes) {
        BaseSdk.getSdkEntry().trackEvent(context, eventId, label, toAttributes(info, attributes));
    }

    private static Map<String, Object> toAttributes(Info info, Map<String, Object> attributes) {
        Map<String, Object> attrs = new HashMap<>();
        if (info != null) {
            attrs.putAll(info.custom);
        }
        if (attributes != null) {
            attrs.putAll(attributes);
        }
        return attrs;
    }
}
