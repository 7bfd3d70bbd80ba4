/*
 * ApiResponse whose "data" object carries one integer, Status. No meaning is attached to its
 * values here.
 */
package com.calnelor.zennorio.socket.response;

import com.google.gson.annotations.SerializedName;
import app.model.response.EmptyResponse;
import app.model.response.ApiResponse;

/**
 * 资源维护状态
 */
public class SocketMaintainModel extends ApiResponse {
    @SerializedName("data")
    public SocketMaintainBean data;

    public static class SocketMaintainBean extends EmptyResponse {
        @SerializedName("Status")
        public int status;
    }
}
