package com.obvivex.analyticssdk.data;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.obvivex.analyticssdk.util.PrefUtil;
import com.obvivex.analyticssdk.util.SignUtil;

import java.util.UUID;

/**
 * The device id: made once from the OAID, else the ANDROID_ID, else a random UUID (hashed with
 * SignUtil), then kept in the SDK's preferences so it stays the same.
 */
public class DeviceIdHelper {

    private static final String KEY_DEVICE_ID = "deviceId";

    private static DeviceInfo deviceInfo;

    public static synchronized void setDeviceInfo(DeviceInfo info) {
        deviceInfo = info;
    }

    public static synchronized DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public static synchronized String getDeviceId(Context context) {
        String deviceId = PrefUtil.getString(context, KEY_DEVICE_ID);
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        String source = deviceInfo != null ? deviceInfo.oaid : null;
        if (TextUtils.isEmpty(source)) {
            source = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (TextUtils.isEmpty(source)) {
            source = UUID.randomUUID().toString();
        }
        deviceId = SignUtil.sign(source);
        PrefUtil.putString(context, KEY_DEVICE_ID, deviceId);
        return deviceId;
    }
}
