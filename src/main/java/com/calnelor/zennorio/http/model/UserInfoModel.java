package com.calnelor.zennorio.http.model;

import app.model.response.ApiResponse;
import c.f.b.b0.b_2;

import com.calnelor.zennorio.http.bean.UserInfoBean;

/**
 * Wraps a UserInfoBean as the response data.
 */
public class UserInfoModel extends ApiResponse {

    @b_2("data")
    public UserInfoBean mData;
}
