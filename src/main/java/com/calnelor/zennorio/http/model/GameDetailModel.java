/*
 * Response for game details, with the "data" object deserialized by Gson into a GameDetailBean
 * held in mData.
 */
package com.calnelor.zennorio.http.model;

import app.model.response.ApiResponse;
import com.google.gson.annotations.SerializedName;

import com.calnelor.zennorio.http.bean.GameDetailBean;

public class GameDetailModel extends ApiResponse {

    @SerializedName("data")
    public GameDetailBean mData;
}
