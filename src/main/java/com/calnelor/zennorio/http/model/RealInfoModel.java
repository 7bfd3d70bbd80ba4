package com.calnelor.zennorio.http.model;

import app.model.response.ApiResponse;
import app.model.response.EmptyResponse;
import c.f.b.b0.b_2;

public class RealInfoModel extends ApiResponse {

    @b_2("data")
    public RealInfoBean mData;


    /**
     * Real-name details: realName and realId are held as plain strings.
     */
    public static class RealInfoBean extends EmptyResponse{

        //实名认证姓名
        @b_2("realName")
        public String realName;

        //实名认证身份证
        @b_2("realId")
        public String realId;

    }
}
