package com.calnelor.zennorio.http.model;

import app.model.response.ApiResponse;
import c.f.b.b0.b_2;

import com.calnelor.zennorio.http.bean.GameDetailBean;

/**
 * Detail of one game, wrapped as the response data.
 */
public class GameDetailModel extends ApiResponse {

    @b_2("data")
    public GameDetailBean mData;
}
