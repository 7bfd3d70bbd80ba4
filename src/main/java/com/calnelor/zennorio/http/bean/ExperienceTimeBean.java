/*
 * Gson model of one play-time record, with a duration, start and end times as strings, and a
 * display title.
 */
package com.calnelor.zennorio.http.bean;

import com.google.gson.annotations.SerializedName;
import app.model.response.EmptyResponse;

public class ExperienceTimeBean extends EmptyResponse {

    /**
     * Filled from "duration". Gson leaves it 0 when the key is absent.
     */
    @SerializedName("duration")
    public int useTime;

    /**
     * 开始时间
     */
    @SerializedName("stime")
    public String startTime;

    /**
     * 结束时间
     */
    @SerializedName("etime")
    public String endTime;

    /**
     * 游戏时间显示
     */
    @SerializedName("title")
    public String experienceText;

}
