package com.calnelor.zennorio.http.bean;

import com.google.gson.annotations.SerializedName;
import app.model.response.EmptyResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson maps the JSON key "arrays" onto this list; with the key absent the field keeps this empty
 * list, so callers can read size() without a null check.
 */
public class RecentGameBeans extends EmptyResponse {

    @SerializedName("arrays")
    public List<GameBean> recentGames = new ArrayList<>();
}
