/*
 * Handles WeChat SDK callbacks for payment. The intent from onCreate or onNewIntent goes to the
 * IWXAPI, which calls onResp. A pay response becomes a VisibilityEvent posted on the default
 * EventBus, true when errCode is 0 and false otherwise, and the activity then finishes.
 */
package com.calnelor.zennorio.wxapi;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import app.event.VisibilityEvent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.calnelor.zennorio.BaseActivity;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler{

	public IWXAPI api;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {

		// Responses of any other type are ignored and leave the activity open.
		if(baseResp.getType()== ConstantsAPI.COMMAND_PAY_BY_WX){
            VisibilityEvent event = new VisibilityEvent(false);
            // -1, -2 and every other code share the false event; only 0 produces true.
            switch (baseResp.errCode) {
                case 0:
                    event = new VisibilityEvent(true);
                    break;
                case -1:
                case -2:
                default:
                    event = new VisibilityEvent(false);
                    break;
            }

            EventBus.getDefault().post(event);
            finish();
        }
	}
}
