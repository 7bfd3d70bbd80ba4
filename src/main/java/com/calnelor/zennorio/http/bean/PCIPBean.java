package com.calnelor.zennorio.http.bean;

import com.google.gson.annotations.SerializedName;
import app.model.response.EmptyResponse;

/**
 * One server address of a cloud PC pool (an entry of PCBean's "iplist"), pinged to pick the
 * fastest pool.
 */
public class PCIPBean extends EmptyResponse {
    @SerializedName("ip")
    public String ip;

    public String getIp() {
        return ip;
    }
}
