/*
 * ApiResponse whose "data" object carries TimeLeft as a long in remainTime. mData stays null if
 * the payload has no "data" key.
 */
package com.calnelor.zennorio.socket.response;

import com.google.gson.annotations.SerializedName;
import app.model.response.EmptyResponse;
import app.model.response.ApiResponse;

public class SocketRemainTimeModel extends ApiResponse {
    @SerializedName("data")
    public SocketRemainTimeResponse mData;

    public static class SocketRemainTimeResponse extends EmptyResponse {
        @SerializedName("TimeLeft")
        public long remainTime;

    }
}
