/*
 * Detail response for one PC, with "data" deserialized by Gson into a PCBean.
 */
package com.calnelor.zennorio.http.model;

import app.model.response.ApiResponse;
import com.google.gson.annotations.SerializedName;

import com.calnelor.zennorio.http.bean.PCBean;

public class PCDetailModel extends ApiResponse {

    @SerializedName("data")
    public PCBean data;
}
