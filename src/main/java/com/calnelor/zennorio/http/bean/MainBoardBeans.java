/*
 * Gson wrapper for the notice list under "arrays".
 */
package com.calnelor.zennorio.http.bean;

import com.google.gson.annotations.SerializedName;
import app.model.response.EmptyResponse;

import java.util.ArrayList;
import java.util.List;

public class MainBoardBeans extends EmptyResponse {

    @SerializedName("arrays")
    public List<MainBoardBean> boardBeanList;

    /**
     * Gson calls this no-argument constructor, so a missing "arrays" key leaves an empty list
     * instead of null.
     */
    public MainBoardBeans() {
        boardBeanList = new ArrayList<>();
    }
}
