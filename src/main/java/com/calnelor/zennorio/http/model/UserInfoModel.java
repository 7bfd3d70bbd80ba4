/*
 * User profile response; Gson maps "data" onto a UserInfoBean held in mData.
 */
package com.calnelor.zennorio.http.model;

import app.model.response.ApiResponse;
import com.google.gson.annotations.SerializedName;

import com.calnelor.zennorio.http.bean.UserInfoBean;

public class UserInfoModel extends ApiResponse {

    @SerializedName("data")
    public UserInfoBean mData;
}
