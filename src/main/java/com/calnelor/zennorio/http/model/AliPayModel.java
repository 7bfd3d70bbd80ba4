package com.calnelor.zennorio.http.model;

import app.model.response.ApiResponse;
import app.model.response.EmptyResponse;
import c.f.b.b0.b_2;

/**
 * Alipay payment response: orderInfo is the payment string, billId the returned order number.
 */
public class AliPayModel extends ApiResponse {

    @b_2("data")
    public AliPayBean data;

    public static class AliPayBean extends EmptyResponse{

        //阿里支付
        @b_2("orderInfo")
        public String orderInfo;

        //返回订单号
        @b_2("bill_id")
        public String billId;
    }
}
