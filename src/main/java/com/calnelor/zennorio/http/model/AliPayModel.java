/*
 * Gson response shape for a payment request: the "data" object carries the order string handed to
 * the payment client and the bill id.
 */
package com.calnelor.zennorio.http.model;

import app.model.response.ApiResponse;
import app.model.response.EmptyResponse;
import com.google.gson.annotations.SerializedName;

public class AliPayModel extends ApiResponse {

    @SerializedName("data")
    public AliPayBean data;

    public static class AliPayBean extends EmptyResponse{

        //阿里支付
        @SerializedName("orderInfo")
        public String orderInfo;

        //返回订单号
        @SerializedName("bill_id")
        public String billId;
    }
}
