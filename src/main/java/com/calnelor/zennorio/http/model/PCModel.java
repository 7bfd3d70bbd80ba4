package com.calnelor.zennorio.http.model;

import app.model.response.ApiResponse;
import c.f.b.b0.b_2;

import com.calnelor.zennorio.http.bean.PCBeans;

/**
 * Wraps a PCBeans holder as the response data.
 */
public class PCModel extends ApiResponse {

    @b_2("data")
    public PCBeans data;
}
