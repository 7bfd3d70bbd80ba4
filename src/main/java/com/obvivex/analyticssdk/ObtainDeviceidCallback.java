package com.obvivex.analyticssdk;

/**
 * Receives the SDK's device id once it is known.
 */
public interface ObtainDeviceidCallback {

    void onReceived(String deviceId);
}
