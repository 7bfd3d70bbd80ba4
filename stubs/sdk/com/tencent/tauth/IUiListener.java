/*
 * STAND-IN for the QQ (Tencent open) SDK interface com.tencent.tauth.IUiListener (the QQ SDK is not
 * served here). Only the callbacks the project's QQ classes implement.
 */
package com.tencent.tauth;

public interface IUiListener {
    /** response is the JSONObject the QQ sign-in returns (access_token, openid, expires_in ...). */
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
