/*
 * Gson data holder for a user ID, a pool ID and a game ID. The Java field poolId maps to the key
 * "PoolID".
 */
package com.calnelor.zennorio.socket.request;

import com.google.gson.annotations.SerializedName;
import app.model.response.EmptyResponse;

public class SocketSwitchGameRequest extends EmptyResponse {
    @SerializedName("UserID")
    public long userID;
    @SerializedName("PoolID")
    public String poolId;
    @SerializedName("GameID")
    public int gameID;
}
