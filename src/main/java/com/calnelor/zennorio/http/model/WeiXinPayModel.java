/*
 * Payment order response: the bill id plus the fields a mobile payment client needs to start
 * payment, all kept as strings as received.
 */
package com.calnelor.zennorio.http.model;

import app.model.response.ApiResponse;
import app.model.response.EmptyResponse;
import com.google.gson.annotations.SerializedName;

public class WeiXinPayModel extends ApiResponse {

    @SerializedName("data")
    public WeiXinPayBean data;

    public static class WeiXinPayBean extends EmptyResponse{

        //订单号
        @SerializedName("bill_id")
        public String billId;

        //微信支付信息
        @SerializedName("partnerid")
        public String partnerId;

        @SerializedName("prepayid")
        public String prepayId;

        /**
         * "package" is a Java keyword, so the key is mapped onto packageValue.
         */
        @SerializedName("package")
        public String packageValue;

        @SerializedName("noncestr")
        public String nonceStr;

        /**
         * The timestamp is kept as a String, not a number.
         */
        @SerializedName("timestamp")
        public String timeStamp;

        @SerializedName("sign")
        public String sign;
    }

}
