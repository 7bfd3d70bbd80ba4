package com.obvivex.analyticssdk.report;

import android.content.Context;

/**
 * Creates the report action of a type: 0 init, 1 device/data packet, 4 log; null for others.
 */
public class ReportFactory {

    public static ReportAction create(Context context, int type) {
        switch (type) {
            case 0:
                return new ReportInitAction(context);
            case 1:
                return new ReportDeviceAction(context);
            case 4:
                return new ReportLogAction(context);
            default:
                return null;
        }
    }
}
