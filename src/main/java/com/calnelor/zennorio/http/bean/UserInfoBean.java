/*
 * Gson model of the signed-in user's profile, from id and nickname to birthday and remaining time.
 */
package com.calnelor.zennorio.http.bean;

import com.google.gson.annotations.SerializedName;
import app.model.response.EmptyResponse;

/**
 * Gender and birthday arrive as strings and stay unparsed. The id is a long and the remaining time
 * an int, and both are 0 when absent.
 */
public class UserInfoBean extends EmptyResponse {

    /**
     * 用户ID
     */
    @SerializedName("id")
    public long userID;

    /**
     * 昵称
     */
    @SerializedName("nick_name")
    public String nickName;

    /**
     * 性别
     */
    @SerializedName("gender")
    public String gender;

    /**
     * 头像
     */
    @SerializedName("avatar_path")
    public String avatarURL;

    /**
     * 手机号
     */
    @SerializedName("phone")
    public String phone;

    /**
     * 生日
     */
    @SerializedName("birthday")
    public String birthday;

    /**
     * 剩余时间
     */
    @SerializedName("remain_time")
    public int remainTime;
}
