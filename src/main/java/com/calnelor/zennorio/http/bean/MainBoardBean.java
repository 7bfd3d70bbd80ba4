/*
 * Gson model of one notice line with a type code, text and link.
 */
package com.calnelor.zennorio.http.bean;

import com.google.gson.annotations.SerializedName;
import app.model.response.EmptyResponse;

public class MainBoardBean extends EmptyResponse {

    /**
     * The type code is stored as sent, and no values are defined here.
     */
    @SerializedName("type")
    public int type;
    @SerializedName("title")
    public String boardText;
    @SerializedName("url")
    public String url;

}
