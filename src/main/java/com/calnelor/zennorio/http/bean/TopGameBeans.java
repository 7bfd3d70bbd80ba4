/*
 * Gson wrapper for the ranked games under "arrays".
 */
package com.calnelor.zennorio.http.bean;

import com.google.gson.annotations.SerializedName;
import app.model.response.EmptyResponse;

import java.util.ArrayList;
import java.util.List;

public class TopGameBeans extends EmptyResponse {

    @SerializedName("arrays")
    public List<GameBean> rankGames;

    /**
     * Starts empty, so a missing key leaves an empty ranking rather than null.
     */
    public TopGameBeans() {
        rankGames = new ArrayList<>();
    }
}
