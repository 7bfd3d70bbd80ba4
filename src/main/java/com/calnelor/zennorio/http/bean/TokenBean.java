/*
 * Gson model of an access token and its expiry value.
 */
package com.calnelor.zennorio.http.bean;

import com.google.gson.annotations.SerializedName;
import app.model.response.EmptyResponse;

public class TokenBean extends EmptyResponse {

    @SerializedName("token")
    public String token;

    /**
     * A long stored as sent. This code does not fix its unit.
     */
    @SerializedName("expireIn")
    public long expireIn;

}
