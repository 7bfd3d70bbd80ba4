/*
 * Gson target with two integers, GameID and QueueNumber; it is the data payload of
 * SocketQueueModel.
 */
package com.calnelor.zennorio.socket.response;

import com.google.gson.annotations.SerializedName;
import app.model.response.EmptyResponse;

public class SocketQueueResponse extends EmptyResponse {
    @SerializedName("GameID")
    public int gameID;
    @SerializedName("QueueNumber")
    public int queueNumber;
}
