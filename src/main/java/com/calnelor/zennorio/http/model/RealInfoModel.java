/*
 * Returns the real-name details on record: the name and identity number strings from "data".
 */
package com.calnelor.zennorio.http.model;

import app.model.response.ApiResponse;
import app.model.response.EmptyResponse;
import com.google.gson.annotations.SerializedName;

public class RealInfoModel extends ApiResponse {

    @SerializedName("data")
    public RealInfoBean mData;


    /**
     * Either field is null when its key is missing.
     */
    public static class RealInfoBean extends EmptyResponse{

        //实名认证姓名
        @SerializedName("realName")
        public String realName;

        //实名认证身份证
        @SerializedName("realId")
        public String realId;

    }
}
