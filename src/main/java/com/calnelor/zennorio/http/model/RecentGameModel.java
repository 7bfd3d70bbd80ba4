package com.calnelor.zennorio.http.model;

import com.google.gson.annotations.SerializedName;
import app.model.response.ApiResponse;

import com.calnelor.zennorio.http.bean.RecentGameBeans;

public class RecentGameModel extends ApiResponse {
    /**
     * Wraps the recent-games payload found under the response's "data" key.
     */
    @SerializedName("data")
    public RecentGameBeans recentGameList;
}
