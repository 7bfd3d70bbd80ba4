/*
 * ApiResponse whose "data" object Gson reads into a SocketQueueResponse, kept in mData.
 */
package com.calnelor.zennorio.socket.response;

import com.google.gson.annotations.SerializedName;
import app.model.response.ApiResponse;

public class SocketQueueModel extends ApiResponse {
    @SerializedName("data")
    public SocketQueueResponse mData;
}
