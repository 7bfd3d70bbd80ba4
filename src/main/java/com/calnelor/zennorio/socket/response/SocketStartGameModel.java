/*
 * ApiResponse whose "data" object Gson reads into a SocketStartGameResponse, kept in mData.
 */
package com.calnelor.zennorio.socket.response;

import com.google.gson.annotations.SerializedName;
import app.model.response.ApiResponse;

public class SocketStartGameModel extends ApiResponse {
    @SerializedName("data")
    public SocketStartGameResponse mData;

}
