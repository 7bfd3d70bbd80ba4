package com.calnelor.zennorio.http.model;

import app.model.response.ApiResponse;
import app.model.response.EmptyResponse;
import c.f.b.b0.b_2;

public class OrderStatusModel extends ApiResponse {

    @b_2("data")
    public OrderStatusBean data;

    /**
     * Holds only the status code of one order.
     */
    public static class OrderStatusBean extends EmptyResponse{

        //订单状态
        @b_2("status")
        public int status;
    }
}
