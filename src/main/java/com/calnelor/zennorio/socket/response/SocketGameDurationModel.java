/*
 * ApiResponse whose "data" object holds one integer, GameDuration. Gson fills the nested bean, and
 * data stays null when the JSON lacks that key.
 */
package com.calnelor.zennorio.socket.response;

import com.google.gson.annotations.SerializedName;
import app.model.response.EmptyResponse;
import app.model.response.ApiResponse;

public class SocketGameDurationModel extends ApiResponse {
    @SerializedName("data")
    public SocketGameDurationBean data;

    public static class SocketGameDurationBean extends EmptyResponse {
        @SerializedName("GameDuration")
        public int gameDuration;
    }
}
