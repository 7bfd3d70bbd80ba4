/*
 * Server maintenance check: "data.status" is compared against MAINTAIN_OK (0) and MAINTAIN_ING
 * (1), with "content" giving the notice to show.
 */
package com.calnelor.zennorio.http.model;

import app.model.response.EmptyResponse;
import app.model.response.ApiResponse;
import com.google.gson.annotations.SerializedName;

public class MaintainStatusModel extends ApiResponse {

    @SerializedName("data")
    public MaintainStatusBean data;

    public static class MaintainStatusBean extends EmptyResponse{

        //服务器维护状态0-正常, 1-维护状态
        public static final int MAINTAIN_OK = 0;
        public static final int MAINTAIN_ING = 1;

        /**
         * Defaults to 0, which is MAINTAIN_OK, if the key is absent.
         */
        @SerializedName("status")
        public int status;

        //维护提示内容
        @SerializedName("content")
        public String content;
    }

}
