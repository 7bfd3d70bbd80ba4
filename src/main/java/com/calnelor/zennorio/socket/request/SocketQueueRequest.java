/*
 * Plain Gson data holder. Each of its six public fields is bound by @SerializedName to a
 * capitalized JSON key such as "PoolID", and unset int or long fields go out as 0.
 */
package com.calnelor.zennorio.socket.request;

import com.google.gson.annotations.SerializedName;
import app.model.response.EmptyResponse;

public class SocketQueueRequest extends EmptyResponse {
    @SerializedName("Token")
    public String token;
    @SerializedName("UserID")
    public long userID;
    @SerializedName("GameID")
    public int gameID;
    @SerializedName("PoolID")
    public String poolID;
    @SerializedName("Mode")
    public int mode;
    @SerializedName("Timeout")
    public int timeout;
}
