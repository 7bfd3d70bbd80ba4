package com.calnelor.zennorio.http.model;

import app.model.response.ApiResponse;
import app.model.response.EmptyResponse;
import c.f.b.b0.b_2;

/**
 * 图片上传
 * */
public class ImageUploadModel extends ApiResponse {

  /**
   * Image upload response; data.url points to the stored image.
   */
  @b_2("data")
  public ImageUploadBean data;

  public static class ImageUploadBean extends EmptyResponse {

    //图片地址
    @b_2("url")
    public String url;
  }

}
