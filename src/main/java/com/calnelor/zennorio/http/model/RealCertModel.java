package com.calnelor.zennorio.http.model;

import app.model.response.ApiResponse;
import app.model.response.EmptyResponse;
import c.f.b.b0.b_2;

public class RealCertModel extends ApiResponse {

    @b_2("data")
    public RealCertBean mData;


    /**
     * verification and isAdult are ints, not booleans; compare them with the values the server
     * sends.
     */
    public static class RealCertBean extends EmptyResponse{

        @b_2("status")
        public int status;

        //实名认证是否通过
        @b_2("verification")
        public int verification;

        //是否成年
        @b_2("isAdult")
        public int isAdult;

    }
}
