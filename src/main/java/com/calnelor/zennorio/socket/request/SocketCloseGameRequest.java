/*
 * Gson-mapped holder of a token and a user ID, written under the keys "Token" and "UserID".
 */
package com.calnelor.zennorio.socket.request;

import com.google.gson.annotations.SerializedName;
import app.model.response.EmptyResponse;

public class SocketCloseGameRequest extends EmptyResponse {
    @SerializedName("Token")
    public String token;
    @SerializedName("UserID")
    public long userID;

}
