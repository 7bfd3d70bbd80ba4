/*
 * Pays for a charger gear through Alipay in three steps: pay asks the backend for a signed order
 * string, AliPayTask runs the SDK on a worker thread, and handler takes the SDK result back on the
 * thread that created this object. The handler then posts a VisibilityEvent over EventBus saying
 * whether payment succeeded, and sends the raw result string to the backend for signature
 * verification.
 */
package app.payment;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import app.event.VisibilityEvent;
import app.net.api.ApiClient;
import app.net.api.ApiError;
import app.net.api.BaseCallback;

import com.calnelor.zennorio.http.model.AliPayModel;
import com.calnelor.zennorio.http.model.ChargerPageModel;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

public class AliPayment extends Payment {
    /**
     * Bill id from the latest order response; each successful order call overwrites it before the
     * SDK starts.
     */
    public String tradeId;

    public AliPayment(Activity activity) {
        super(activity);
    }

    @Override
    public void pay(ChargerPageModel.ChargerGearBean chargerGear) {
        ApiClient.InstanceHolder.INSTANCE.getAppApi().createAlipayOrder(1, chargerGear.chargerID).enqueue(new BaseCallback<AliPayModel>() {

            @Override
            public void onSuccess(AliPayModel response) {
                AliPayModel.AliPayBean data = response.data;
                // Without data the flow stops here and no SDK call is made.
                if (data != null) {
                    String orderInfo = data.orderInfo;
                    tradeId = data.billId;
                    // One new thread per payment, because the SDK call blocks until the user
                    // finishes.
                    new Thread(new AliPayTask(AliPayment.this, orderInfo)).start();
                }
            }

            @Override
            public void onError(ApiError error) {

            }
        });
    }

    /**
     * Built with the no-argument constructor, so messages are delivered on the looper of the
     * thread that constructed this AliPayment.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1: {
                    Map<String, String> result = (Map<String, String>) msg.obj;

                    String resultInfo = null;
                    String resultStatus = null;
                    if (result != null) {
                        // Only the resultStatus and result keys are kept; if the map is null or a
                        // key is absent, the value stays null, so notify can receive null.
                        for (String key : result.keySet()) {
                            if (TextUtils.equals(key, "resultStatus")) {
                                resultStatus = result.get(key);
                            } else if (TextUtils.equals(key, "result")) {
                                resultInfo = result.get(key);
                            } else if (TextUtils.equals(key, "memo")) {
                                String memo = result.get(key);
                            }
                        }
                    }
                    // resultStatus "9000" marks a successful payment
                    VisibilityEvent visibilityEvent = TextUtils.equals(resultStatus, "9000") ?
                            new VisibilityEvent(true) : new VisibilityEvent(false);
                    EventBus.getDefault().post(visibilityEvent);

                    AliPayment.this.notify(resultInfo);
                } break;
            }
        }
    };

    /**
     * Logs the SDK result string, then sends it to the backend for verification; the reply goes to
     * AliPayCallback.
     */
    private void notify(String param){
        Log.e("LoggingInterceptor",param);
        ApiClient.InstanceHolder.INSTANCE.getAppApi().verifyAlipaySign(param).enqueue(new AliPayCallback(this));
    }

}
