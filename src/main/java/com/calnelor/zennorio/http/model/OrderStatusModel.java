/*
 * Payment order status poll: Gson maps "data.status" to an int code, and no status values are
 * defined in this class.
 */
package com.calnelor.zennorio.http.model;

import app.model.response.ApiResponse;
import app.model.response.EmptyResponse;
import com.google.gson.annotations.SerializedName;

public class OrderStatusModel extends ApiResponse {

    @SerializedName("data")
    public OrderStatusBean data;

    public static class OrderStatusBean extends EmptyResponse{

        //订单状态
        @SerializedName("status")
        public int status;
    }
}
