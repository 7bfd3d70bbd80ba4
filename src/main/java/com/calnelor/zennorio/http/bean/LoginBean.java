/*
 * Gson model of a login reply that bundles the token, user profile and a real-name status block.
 */
package com.calnelor.zennorio.http.bean;

import com.google.gson.annotations.SerializedName;
import app.model.response.EmptyResponse;

public class LoginBean extends EmptyResponse {

    /**
     * Read from "lastState" and exposed as tokenState.
     */
    @SerializedName("lastState")
    public int tokenState;
    /**
     * Has no SerializedName, so Gson matches it by the field name itself.
     */
    public boolean userBinded;
    @SerializedName("token")
    public TokenBean tokenBean;
    @SerializedName("user")
    public UserInfoBean userInfo;
    @SerializedName("realUser")
    public RealUserBean realUser;

    /**
     * Both flags are plain ints whose values are not interpreted here.
     */
    public static class RealUserBean extends EmptyResponse {

        /**
         * 认证用户状态
         */
        @SerializedName("user_status")
        public int certUserStatus;
        /**
         * 认证开关
         */
        @SerializedName("bms_status")
        public int certSwitch;
    }

}
