/*
 * ApiResponse whose "data" object carries a user's state: integer UserState and RunType codes, a
 * PoolID string and a GameID. No meaning is given to the codes here, and missing integers read as
 * 0.
 */
package com.calnelor.zennorio.socket.response;

import com.google.gson.annotations.SerializedName;
import app.model.response.EmptyResponse;
import app.model.response.ApiResponse;

public class SocketUserStateModel extends ApiResponse {
    @SerializedName("data")
    public SocketUserStateBean data;

    public static class SocketUserStateBean extends EmptyResponse {
        @SerializedName("UserState")
        public int userState;
        @SerializedName("RunType")
        public int runType;
        @SerializedName("PoolID")
        public String poolId;
        @SerializedName("GameID")
        public int gameID;
    }
}
