/*
 * ApiResponse whose "data" object holds a long TimeLeft, read into remainTime. It has the same
 * payload shape as SocketRemainTimeModel but is a separate type.
 */
package com.calnelor.zennorio.socket.response;

import com.google.gson.annotations.SerializedName;
import app.model.response.EmptyResponse;
import app.model.response.ApiResponse;

public class SocketRechargerRemindModel extends ApiResponse {

    @SerializedName("data")
    public SocketRechargerRemindBean mData;

    public static class SocketRechargerRemindBean extends EmptyResponse {
        @SerializedName("TimeLeft")
        public long remainTime;
    }
}
