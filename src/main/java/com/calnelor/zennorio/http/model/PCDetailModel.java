package com.calnelor.zennorio.http.model;

import app.model.response.ApiResponse;
import c.f.b.b0.b_2;

import com.calnelor.zennorio.http.bean.PCBean;

/**
 * Wraps one PCBean as the response data.
 */
public class PCDetailModel extends ApiResponse {

    @b_2("data")
    public PCBean data;
}
