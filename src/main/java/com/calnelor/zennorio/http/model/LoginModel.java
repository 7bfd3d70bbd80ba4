/*
 * Login response; Gson deserializes the "data" object into a LoginBean kept in mData.
 */
package com.calnelor.zennorio.http.model;

import app.model.response.ApiResponse;
import com.google.gson.annotations.SerializedName;

import com.calnelor.zennorio.http.bean.LoginBean;

public class LoginModel extends ApiResponse {

    @SerializedName("data")
    public LoginBean mData;
}
