/*
 * Gson wrapper for the machine list under "items".
 */
package com.calnelor.zennorio.http.bean;

import com.google.gson.annotations.SerializedName;
import app.model.response.EmptyResponse;

import java.util.ArrayList;
import java.util.List;

public class PCBeans extends EmptyResponse {

    @SerializedName("items")
    public List<PCBean> obnoDexBeanList;

    /**
     * Starts empty, so a missing "items" key yields an empty list, not null.
     */
    public PCBeans() {
        obnoDexBeanList = new ArrayList<>();
    }
}
