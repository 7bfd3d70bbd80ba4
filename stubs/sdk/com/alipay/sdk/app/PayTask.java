/*
 * STAND-IN for the Alipay SDK class com.alipay.sdk.app.PayTask (the Alipay SDK is not served here).
 * Holds only the members the project calls (app/payment/AliPayTask.java): the constructor and
 * payV2. There is no Alipay app or cashier on this host, so every payment answers UNPAID
 * (resultStatus "6001", cancelled) unless a test's own call to setPaidForTest(true) says the
 * payment went through; then it answers "9000" with a result built from the order string.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile boolean paidForTest = false;

    public final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Test-only switch: true makes the following payV2 calls answer paid. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /**
     * Same contract as the SDK: blocks, then returns the keys resultStatus, result and memo.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        Map<String, String> order = parseOrder(orderInfo);
        if (!paidForTest) {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "用户中途取消");
            return result;
        }
        try {
            JSONObject biz = new JSONObject();
            String bizContent = order.get("biz_content");
            JSONObject bizIn = bizContent != null ? new JSONObject(bizContent) : new JSONObject();
            biz.put("code", "10000");
            biz.put("msg", "Success");
            biz.put("app_id", order.containsKey("app_id") ? order.get("app_id") : "");
            biz.put("out_trade_no", bizIn.optString("out_trade_no", ""));
            biz.put("total_amount", bizIn.optString("total_amount", ""));
            biz.put("trade_no", "stand-in-" + Math.abs((orderInfo == null ? "" : orderInfo).hashCode()));
            JSONObject root = new JSONObject();
            root.put("alipay_trade_app_pay_response", biz);
            root.put("sign_type", order.containsKey("sign_type") ? order.get("sign_type") : "RSA2");
            result.put("resultStatus", "9000");
            result.put("result", root.toString());
            result.put("memo", "");
        } catch (JSONException e) {
            result.put("resultStatus", "4000");
            result.put("result", "");
            result.put("memo", "订单信息无法解析");
        }
        return result;
    }

    private static Map<String, String> parseOrder(String orderInfo) {
        Map<String, String> map = new HashMap<>();
        if (orderInfo == null) {
            return map;
        }
        for (String pair : orderInfo.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            try {
                map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }
}
