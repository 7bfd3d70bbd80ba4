/*
 * Gson model of one subject group on the main page, with an id, title and its games.
 */
package com.calnelor.zennorio.http.bean;

import com.google.gson.annotations.SerializedName;
import app.model.response.EmptyResponse;

import java.util.ArrayList;
import java.util.List;

public class SpecialGameBeans extends EmptyResponse {

    @SerializedName("id")
    public int specialID;
    @SerializedName("title")
    public String specialTitle;
    @SerializedName("items")
    public List<GameBean> specialGames;

    /**
     * Starts with an empty game list, so a group without "items" holds no games instead of null.
     */
    public SpecialGameBeans() {
        specialGames = new ArrayList<>();
    }
}
