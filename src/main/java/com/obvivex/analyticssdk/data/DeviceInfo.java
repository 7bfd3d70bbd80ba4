package com.obvivex.analyticssdk.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.obvivex.analyticssdk.InitCallback;

import java.io.IOException;

/**
 * Device information read at SDK start; the header record of every packet after AppInfo.
 */
public class DeviceInfo implements Reportable {

    public static final int NETWORK_WIFI = 0;

    public static final int NETWORK_MOBILE = 1;

    public static final int NETWORK_NONE = -1;

    public String deviceId;

    /** OAID of the device; null when the device has no OAID provider. */
    public String oaid;

    /** Android API level. */
    public String deviceVersionCode;

    /** Device model. */
    public String mobile;

    public String osVersion;

    /** Screen size in pixels, "widthxheight". */
    public String pixel;

    /** NETWORK_WIFI, NETWORK_MOBILE or NETWORK_NONE. */
    public int networkType;

    public String networkName;

    /** Name of the mobile network operator. */
    public String carrier;

    public DeviceInfo(Context context) {
        deviceVersionCode = String.valueOf(Build.VERSION.SDK_INT);
        mobile = Build.MODEL;
        osVersion = Build.VERSION.RELEASE;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        pixel = metrics.widthPixels + "x" + metrics.heightPixels;

        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            networkType = NETWORK_NONE;
            networkName = "none";
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            networkType = NETWORK_WIFI;
            networkName = "wifi";
        } else {
            networkType = NETWORK_MOBILE;
            networkName = info.getSubtypeName();
        }

        TelephonyManager telephony = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        carrier = telephony == null ? "" : telephony.getNetworkOperatorName();
    }

    /**
     * Looks up the OAID. No OAID provider is part of this build, so the device has no OAID:
     * oaid stays null and the callback is not called; SdkEntry's 2-s DelayedInitTask then starts
     * the SDK.
     */
    public void loadOaid(Context context, InitCallback callback) {
        oaid = null;
    }

    /** The device's identity record (entry 1 of a packet): device id and OAID. */
    public Reportable getIdentity() {
        final String id = deviceId;
        final String advertisingId = oaid;
        return new Reportable() {
            @Override
            public void writeTo(DataWriter out) throws IOException {
                out.writeFieldCount(2);
                out.write(id);
                out.write(advertisingId);
            }

            @Override
            public int byteSize() {
                return DataWriter.sizeOf(2) + DataWriter.sizeOf(id) + DataWriter.sizeOf(advertisingId);
            }
        };
    }

    @Override
    public void writeTo(DataWriter out) throws IOException {
        out.writeFieldCount(7);
        out.write(deviceVersionCode);
        out.write(mobile);
        out.write(osVersion);
        out.write(pixel);
        out.write((long) networkType);
        out.write(networkName);
        out.write(carrier);
    }

    @Override
    public int byteSize() {
        return DataWriter.sizeOf(7)
                + DataWriter.sizeOf(deviceVersionCode)
                + DataWriter.sizeOf(mobile)
                + DataWriter.sizeOf(osVersion)
                + DataWriter.sizeOf(pixel)
                + DataWriter.sizeOf((long) networkType)
                + DataWriter.sizeOf(networkName)
                + DataWriter.sizeOf(carrier);
    }
}
