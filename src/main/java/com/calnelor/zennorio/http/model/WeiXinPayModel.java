package com.calnelor.zennorio.http.model;

import app.model.response.ApiResponse;
import app.model.response.EmptyResponse;
import c.f.b.b0.b_2;

public class WeiXinPayModel extends ApiResponse {

    @b_2("data")
    public WeiXinPayBean data;

    public static class WeiXinPayBean extends EmptyResponse{

        //订单号
        @b_2("bill_id")
        public String billId;

        //微信支付信息
        @b_2("partnerid")
        public String partnerId;

        @b_2("prepayid")
        public String prepayId;

        /**
         * Named packageValue because package is a reserved word in Java.
         */
        @b_2("package")
        public String packageValue;

        @b_2("noncestr")
        public String nonceStr;

        /**
         * Kept as a string, not a number, exactly as received.
         */
        @b_2("timestamp")
        public String timeStamp;

        @b_2("sign")
        public String sign;
    }

}
