package com.calnelor.zennorio.http.model;

import app.model.response.ApiResponse;
import c.f.b.b0.b_2;

import com.calnelor.zennorio.http.bean.GameBean;

/**
 * 获取游戏特定属性参数
 *
 * */
public class GameBeanModel extends ApiResponse {

  /**
   * Settings for a single game.
   */
  @b_2("data")
  public GameBean data;
}
