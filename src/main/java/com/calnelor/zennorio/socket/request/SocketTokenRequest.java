/*
 * Gson data holder of seven fields sent under capitalized keys. Java names differ from keys in
 * places: type is bound to "OsType" and de to "De". Because of @SerializedName, renaming a field
 * does not change the JSON.
 */
package com.calnelor.zennorio.socket.request;

import com.google.gson.annotations.SerializedName;
import app.model.response.EmptyResponse;

public class SocketTokenRequest extends EmptyResponse {
    @SerializedName("Token")
    public String token;
    @SerializedName("OsType")
    public int type;
    @SerializedName("Network")
    public String network;
    @SerializedName("De")
    public String de;
    @SerializedName("DeviceID")
    public String deviceID;
    @SerializedName("AppVersion")
    public String appVersion;
    @SerializedName("Channel")
    public String channel;
}
