/*
 * Extends EmptyResponse rather than ApiResponse. Its "data" object holds a QueueList array, mapped
 * to pcQueues, whose entries each pair a PoolID with an integer QueueLen.
 */
package com.calnelor.zennorio.socket.response;

import com.google.gson.annotations.SerializedName;
import app.model.response.EmptyResponse;

import java.util.List;

public class SocketPCQueueModel extends EmptyResponse {
    @SerializedName("data")
    public SocketPCQueueBeans mData;

    public static class SocketPCQueueBeans extends EmptyResponse {
        @SerializedName("QueueList")
        public List<SocketPCQueueBean> pcQueues;
    }

    public static class SocketPCQueueBean extends EmptyResponse {
        @SerializedName("PoolID")
        public String poolID;

        @SerializedName("QueueLen")
        public int queueLen;
    }
}
