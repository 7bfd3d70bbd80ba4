/*
 * Gson target holding a game ID and an "iplist" array. Each SocketStartGameIp entry has a
 * primitive long ip, an int type and an int port, and any missing key reads as 0.
 */
package com.calnelor.zennorio.socket.response;

import com.google.gson.annotations.SerializedName;
import app.model.response.EmptyResponse;

import java.util.List;

public class SocketStartGameResponse extends EmptyResponse {
    @SerializedName("GameID")
    public int gameID;
    @SerializedName("iplist")
    public List<SocketStartGameIp> ipList;

    public static class SocketStartGameIp extends EmptyResponse {
        @SerializedName("ip")
        public long ip;
        @SerializedName("type")
        public int type;
        @SerializedName("port")
        public int port;
    }

}
