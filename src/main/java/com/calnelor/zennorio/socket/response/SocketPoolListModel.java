/*
 * ApiResponse whose "data" object holds a "poollist" array. Each pool entry carries an ID, name
 * and location; integer num, inuse and live counts; config and state strings; a type code; and an
 * "iplist" of ip entries. Keys here are all lowercase, unlike the capitalized keys of the other
 * socket models.
 */
package com.calnelor.zennorio.socket.response;

import com.google.gson.annotations.SerializedName;
import app.model.response.EmptyResponse;
import app.model.response.ApiResponse;

import java.util.List;

public class SocketPoolListModel extends ApiResponse {
    @SerializedName("data")
    public SocketPoolListBean mData;

    public static class SocketPoolListBean extends EmptyResponse {
        @SerializedName("poollist")
        public List<SocketPoolBean> mPoolList;
    }

    public static class SocketPoolBean extends EmptyResponse {
        @SerializedName("poolid")
        public String poolId;
        @SerializedName("name")
        public String name;
        @SerializedName("location")
        public String location;
        @SerializedName("num")
        public int num;
        @SerializedName("inuse")
        public int inuse;
        @SerializedName("live")
        public int live;
        @SerializedName("config")
        public String config;
        @SerializedName("type")
        public int type;
        @SerializedName("state")
        public String state;
        @SerializedName("iplist")
        public List<SocketPoolIpBean> ipList;
    }

    public static class SocketPoolIpBean extends EmptyResponse {
        /**
         * Boxed Long, so an entry with a missing or null ip reads as null, and unboxing it throws.
         */
        @SerializedName("ip")
        public Long ip;
    }
}
