/*
 * STAND-IN for the QQ (Tencent open) SDK class com.tencent.tauth.Tencent (the QQ SDK is not served
 * here). A plain sign-in service with only the members the project's QQ classes call:
 * - login() asks the QQ app for an authorization with startActivityForResult(REQUEST_LOGIN). Where
 *   no QQ app can take the request, the listener gets onError at once.
 * - handleResultData() reads the reply Intent the QQ app hands back to onActivityResult: a
 *   "key_response" JSON holding an access_token gives onComplete(JSONObject); "key_error_code"
 *   gives onError; no reply (back pressed) or no token gives onCancel. So a login only succeeds when
 *   a test's own call delivers a reply carrying a token.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    /** Request code of the login authorization (the SDK's Constants.REQUEST_LOGIN). */
    public static final int REQUEST_LOGIN = 11101;
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String QQ_AUTH_ACTIVITY = "com.tencent.open.agent.AgentActivity";

    public final String appId;
    public final Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent();
        intent.setClassName(QQ_PACKAGE, QQ_AUTH_ACTIVITY);
        intent.putExtra("key_action", "action_login");
        intent.putExtra("client_id", appId);
        intent.putExtra("scope", scope);
        if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
            listener.onError(new UiError(-1, "QQ is not installed", null));
            return -1;
        }
        try {
            activity.startActivityForResult(intent, REQUEST_LOGIN);
        } catch (ActivityNotFoundException e) {
            listener.onError(new UiError(-1, "QQ is not installed", e.getMessage()));
            return -1;
        }
        return 0;
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        if (listener == null) {
            return false;
        }
        if (data == null) {
            listener.onCancel();
            return true;
        }
        String response = data.getStringExtra("key_response");
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject json = new JSONObject(response);
                if (!TextUtils.isEmpty(json.optString("access_token"))) {
                    listener.onComplete(json);
                } else {
                    listener.onCancel();
                }
            } catch (JSONException e) {
                listener.onError(new UiError(-4, "bad response", response));
            }
            return true;
        }
        int errorCode = data.getIntExtra("key_error_code", 0);
        if (errorCode != 0) {
            listener.onError(new UiError(errorCode, data.getStringExtra("key_error_msg"),
                    data.getStringExtra("key_error_detail")));
        } else {
            listener.onCancel();
        }
        return true;
    }
}
