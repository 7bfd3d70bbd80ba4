/*
 * Runs the Alipay SDK payment off the main thread and hands the result map back to the owning
 * AliPayment through its handler.
 */
package app.payment;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

public class AliPayTask implements Runnable {
    public final String orderInfo;
    public final AliPayment payment;

    public AliPayTask(AliPayment payment,String orderInfo) {
        this.payment = payment;
        this.orderInfo = orderInfo;
    }

    @Override
    public void run() {
        PayTask alipay = new PayTask(this.payment.activity);
        // payV2 blocks until the payment flow ends, so this must not run on the main thread.
        Map<String, String> result = alipay.payV2(orderInfo, true);

        Message msg = new Message();
        // what = 1 is the only case AliPayment.handler acts on.
        msg.what = 1;
        msg.obj = result;
        this.payment.handler.sendMessage(msg);
    }
}
