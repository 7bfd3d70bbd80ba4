/*
 * Ad settings response: an on/off flag, a display duration, a cooldown, a start and end window,
 * the image url and the landing url.
 */
package com.calnelor.zennorio.http.model;

import app.model.response.ApiResponse;
import app.model.response.EmptyResponse;
import com.google.gson.annotations.SerializedName;

/**
 * 获取小悟云广告数据
 * */
public class XiaoWuYunADModel extends ApiResponse {

  @SerializedName("data")
  public XiaoWuYunADBean data;

  /**
   * adSwitch reads the "disable" key, and startTime and endTime are int values read from the
   * date-time keys.
   */
  public static class XiaoWuYunADBean extends EmptyResponse {

    //广告开关
    @SerializedName("disable")
    public int adSwitch;

    //广告倒计时
    @SerializedName("adv_duration")
    public int adDuration;

    //广告冷却时间
    @SerializedName("adv_cd")
    public int adCdTime;

    //广告是否展示开始时间
    @SerializedName("start_date_time")
    public int startTime;

    //广告是否展示结束时间
    @SerializedName("end_date_time")
    public int endTime;

    //图片地址
    @SerializedName("adv_url")
    public String adPicUrl;

    //跳转地址
    @SerializedName("land_url")
    public String gotoUrl;

  }

}
