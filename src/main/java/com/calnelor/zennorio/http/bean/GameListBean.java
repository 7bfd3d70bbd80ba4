/*
 * Gson wrapper for a page of games read from "items".
 */
package com.calnelor.zennorio.http.bean;

import com.google.gson.annotations.SerializedName;
import app.model.response.EmptyResponse;

import java.util.List;

/**
 * The list is null when "items" is missing, since no constructor sets it.
 */
public class GameListBean extends EmptyResponse {

    /**
     * 游戏列表
     */
    @SerializedName("items")
    public List<GameBean> gameList;

}
