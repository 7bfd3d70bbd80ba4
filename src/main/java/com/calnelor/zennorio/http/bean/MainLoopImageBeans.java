/*
 * Gson wrapper for the banner list under "arrays".
 */
package com.calnelor.zennorio.http.bean;

import com.google.gson.annotations.SerializedName;
import app.model.response.EmptyResponse;

import java.util.List;

public class MainLoopImageBeans extends EmptyResponse {

    /**
     * No constructor fills it, so it is null when the key is missing.
     */
    @SerializedName("arrays")
    public List<MainLoopImageBean> topLoopImage;
}
