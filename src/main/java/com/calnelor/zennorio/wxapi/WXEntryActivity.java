/*
 * Handles WeChat SDK callbacks for an authorization request. onCreate and onNewIntent pass the
 * intent to the IWXAPI, which calls back into onResp. A successful response's code goes to
 * bindWeixin when a user is logged in, or to loginWeixin otherwise, and the activity then closes
 * whatever the result.
 */
package com.calnelor.zennorio.wxapi;

import android.content.Intent;
import android.os.Bundle;

import app.net.api.ApiClient;
import app.net.packet.GameUtils;
import app.login.wxcallback.LoginResultCallback;
import app.login.wxcallback.WechatBindCallback;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.calnelor.zennorio.BaseActivity;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    public IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        try{
            // Exceptions from handling the launch intent are printed, and the activity stays open.
            api.handleIntent(getIntent(), this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Every response is cast to SendAuth.Resp, so only auth responses are expected here.
        SendAuth.Resp resp = (SendAuth.Resp)baseResp;
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            String weChatCode = resp.code;
            // A logged-in user gets bindWeixin with the code; otherwise a plain login is sent,
            // and the code is also given to the callback.
            if (GameUtils.isLoggedIn(this)) {
                ApiClient.InstanceHolder.INSTANCE.getAuthApi().bindWeixin(weChatCode)
                    .enqueue(new WechatBindCallback(this));
            } else {
                ApiClient.InstanceHolder.INSTANCE.getAuthApi().loginWeixin(weChatCode)
                    .enqueue(new LoginResultCallback(this, weChatCode));
            }
        }
        // Reached for success and failure alike; an error code only skips the network call.
        finish();
    }
}
