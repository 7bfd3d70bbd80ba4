package com.calnelor.zennorio.http.model;

import app.model.response.ApiResponse;
import c.f.b.b0.b_2;

import com.calnelor.zennorio.http.bean.LoginBean;

/**
 * Wraps a LoginBean as the response data.
 */
public class LoginModel extends ApiResponse {

    @b_2("data")
    public LoginBean mData;
}
