/*
 * ApiResponse whose "data" object carries one long, Time, which lands in mData.time. Using a long
 * lets values beyond the int range parse.
 */
package com.calnelor.zennorio.socket.response;

import com.google.gson.annotations.SerializedName;
import app.model.response.EmptyResponse;
import app.model.response.ApiResponse;

public class SocketHeartbeatModel extends ApiResponse {
    @SerializedName("data")
    public SocketHeartbeatBean mData;

    public static class SocketHeartbeatBean extends EmptyResponse {
        @SerializedName("Time")
        public long time;
    }
}
