/*
 * Response carrying a PCBeans payload, mapped by Gson from the "data" object.
 */
package com.calnelor.zennorio.http.model;

import app.model.response.ApiResponse;
import com.google.gson.annotations.SerializedName;

import com.calnelor.zennorio.http.bean.PCBeans;

public class PCModel extends ApiResponse {

    @SerializedName("data")
    public PCBeans data;
}
