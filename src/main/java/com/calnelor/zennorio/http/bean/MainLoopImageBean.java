/*
 * Gson model of one rotating banner image.
 */
package com.calnelor.zennorio.http.bean;

import com.google.gson.annotations.SerializedName;
import app.model.response.EmptyResponse;

public class MainLoopImageBean extends EmptyResponse {

    @SerializedName("type")
    public int type;
    /**
     * The JSON key "url" is stored here under the name gameID.
     */
    @SerializedName("url")
    public String gameID;

    @SerializedName("pic_path")
    public String picUrl;

    /**
     * The separate landing link is read from "adv_land_url".
     */
    @SerializedName("adv_land_url")
    public String gotoUrl;
}
