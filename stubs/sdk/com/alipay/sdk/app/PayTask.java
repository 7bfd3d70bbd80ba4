/*
 * STAND-IN for the Alipay SDK class com.alipay.sdk.app.PayTask (the Alipay SDK is not served here).
 * Holds only the members the project calls (app/payment/AliPayTask.java): the constructor and
 * payV2. There is no Alipay app or cashier on this host, so every payment answers UNPAID
 * (resultStatus "6001", cancelled).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Same contract as the SDK: blocks, then returns the keys resultStatus, result and memo.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
