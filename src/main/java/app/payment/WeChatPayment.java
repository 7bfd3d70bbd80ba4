/*
 * Pays for a charger gear through WeChat: the constructor creates and registers the WeChat API,
 * then pay asks the backend to create an order and forwards the returned signed fields to the
 * WeChat app as a PayReq.
 */
package app.payment;

import android.app.Activity;

import app.net.api.ApiClient;
import app.net.api.ApiError;
import app.net.api.BaseCallback;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.calnelor.zennorio.http.model.ChargerPageModel;
import com.calnelor.zennorio.http.model.WeiXinPayModel;

public class WeChatPayment extends Payment {

    public IWXAPI wxApi;
    public String orderId;

    public WeChatPayment(Activity activity) {
        super(activity);
        // Registration happens once here, before any sendReq in pay.
        wxApi = WXAPIFactory.createWXAPI(activity, null);
        wxApi.registerApp("WECHAT_APP_ID_PLACEHOLDER");
    }

    @Override
    public void pay(ChargerPageModel.ChargerGearBean chargerGear) {
        ApiClient.InstanceHolder.INSTANCE.getAppApi().createWeixinOrder(1, chargerGear.chargerID).enqueue(new BaseCallback<WeiXinPayModel>() {

            @Override
            public void onSuccess(WeiXinPayModel response) {
                WeiXinPayModel.WeiXinPayBean data = response.data;
                // Without data nothing is sent to WeChat.
                if (data != null) {
                    // orderId keeps the backend bill id; the WeChat request itself carries only
                    // the prepay and signing fields.
                    orderId = data.billId;

                    PayReq payReq = new PayReq();
                    // Must match the app ID registered in the constructor.
                    payReq.appId = "WECHAT_APP_ID_PLACEHOLDER";
                    payReq.partnerId = data.partnerId;
                    payReq.prepayId = data.prepayId;
                    payReq.packageValue = data.packageValue;
                    payReq.nonceStr = data.nonceStr;
                    payReq.timeStamp = data.timeStamp;
                    payReq.sign = data.sign;
                    // All fields after appId are copied unchanged from the backend, which produced
                    // the signature over them.
                    wxApi.sendReq(payReq);
                }
            }

            @Override
            public void onError(ApiError error) {

            }
        });
    }
}
