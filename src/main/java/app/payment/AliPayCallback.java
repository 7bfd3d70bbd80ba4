/*
 * Receives the backend's reply to the Alipay signature verification request that AliPayment.notify
 * sends.
 */
package app.payment;

import app.model.response.ApiResponse;
import app.net.api.ApiError;
import app.net.api.BaseCallback;

public class AliPayCallback extends BaseCallback<ApiResponse> {

    public AliPayCallback(AliPayment aliPayment) {

    }

    @Override
    public void onSuccess(ApiResponse response) {

    }

    @Override
    public void onError(ApiError error) {

    }
}
