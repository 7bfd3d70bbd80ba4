package com.calnelor.zennorio.http.model;

import app.model.response.ApiResponse;
import app.model.response.EmptyResponse;
import c.f.b.b0.b_2;

/**
 * 获取小悟云广告数据
 * */
public class XiaoWuYunADModel extends ApiResponse {

  @b_2("data")
  public XiaoWuYunADBean data;

  /**
   * adSwitch carries the name "disable" although it reads as a switch; check which value means
   * shown before treating it as on.
   */
  public static class XiaoWuYunADBean extends EmptyResponse {

    //广告开关
    @b_2("disable")
    public int adSwitch;

    //广告倒计时
    @b_2("adv_duration")
    public int adDuration;

    //广告冷却时间
    @b_2("adv_cd")
    public int adCdTime;

    //广告是否展示开始时间
    @b_2("start_date_time")
    public int startTime;

    //广告是否展示结束时间
    @b_2("end_date_time")
    public int endTime;

    //图片地址
    @b_2("adv_url")
    public String adPicUrl;

    //跳转地址
    @b_2("land_url")
    public String gotoUrl;

  }

}
