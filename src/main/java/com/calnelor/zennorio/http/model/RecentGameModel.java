package com.calnelor.zennorio.http.model;

import com.google.gson.annotations.SerializedName;
import com.calnelor.zennorio.base.BaseModel;

import com.calnelor.zennorio.http.bean.RecentGameBeans;

public class RecentGameModel extends BaseModel {
    /**
     * Wraps the recent-games payload found under the response's "data" key.
     */
    @SerializedName("data")
    public RecentGameBeans recentGameList;
}
