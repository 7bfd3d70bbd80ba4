/*
 * Real-name verification result: status, verification and isAdult come back as int flags whose
 * values are not defined here.
 */
package com.calnelor.zennorio.http.model;

import app.model.response.ApiResponse;
import app.model.response.EmptyResponse;
import com.google.gson.annotations.SerializedName;

public class RealCertModel extends ApiResponse {

    @SerializedName("data")
    public RealCertBean mData;


    public static class RealCertBean extends EmptyResponse{

        /**
         * Mapped from "status"; it is 0 when absent, like the other two ints.
         */
        @SerializedName("status")
        public int status;

        //实名认证是否通过
        @SerializedName("verification")
        public int verification;

        //是否成年
        @SerializedName("isAdult")
        public int isAdult;

    }
}
