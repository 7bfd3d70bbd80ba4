/*
 * ApiResponse whose "data" object holds one integer, GameID, read into mData.mGameID, which is 0
 * when the key is absent.
 */
package com.calnelor.zennorio.socket.response;

import com.google.gson.annotations.SerializedName;
import app.model.response.EmptyResponse;
import app.model.response.ApiResponse;

public class SocketSwitchGameModel extends ApiResponse {
    @SerializedName("data")
    public SocketSwitchGame mData;

    public static class SocketSwitchGame extends EmptyResponse {
        @SerializedName("GameID")
        public int mGameID;
    }

}
