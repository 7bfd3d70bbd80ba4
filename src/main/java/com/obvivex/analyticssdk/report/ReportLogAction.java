package com.obvivex.analyticssdk.report;

import android.content.Context;

import com.obvivex.analyticssdk.util.PrefUtil;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Report action for factory type 4 with mode 1: the signed log report (host, timestamp, sign).
 * An accepted reply is kept under the host's key, which SdkEntry checks before sending again.
 */
public class ReportLogAction extends ReportAction {

    private String host;

    public ReportLogAction(Context context) {
        super(context, 4);
        mode = 1;
    }

    @Override
    public String getType() {
        return ReportConfig.TYPE_LOG;
    }

    @Override
    public void fillParams(Object... args) {
        params.clear();
        host = String.valueOf(args[0]);
        params.put("host", encode(host));
        params.put("timestamp", encode(args[1]));
        params.put("sign", encode(args[2]));
    }

    private static String encode(Object value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "utf-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        PrefUtil.putString(context, host, response.toString());
    }
}
