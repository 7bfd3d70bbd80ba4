/*
 * ApiResponse wrapping a "data" object with a single string, PoolID, read into poolId. data is
 * null if the payload omits it.
 */
package com.calnelor.zennorio.socket.response;

import com.google.gson.annotations.SerializedName;
import app.model.response.EmptyResponse;
import app.model.response.ApiResponse;

/**
 * 获取用户的使用资源池
 */
public class SocketGetPoolModel extends ApiResponse {
    @SerializedName("data")
    public SocketGetPoolBean data;

    public static class SocketGetPoolBean extends EmptyResponse {
        @SerializedName("PoolID")
        public String poolId;
    }
}
