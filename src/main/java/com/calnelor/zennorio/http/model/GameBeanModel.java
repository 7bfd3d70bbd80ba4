/*
 * Wraps the game attribute payload: Gson maps the response's "data" object onto a GameBean.
 */
package com.calnelor.zennorio.http.model;

import app.model.response.ApiResponse;
import com.google.gson.annotations.SerializedName;

import com.calnelor.zennorio.http.bean.GameBean;

/**
 * 获取游戏特定属性参数
 *
 * */
public class GameBeanModel extends ApiResponse {

  @SerializedName("data")
  public GameBean data;
}
