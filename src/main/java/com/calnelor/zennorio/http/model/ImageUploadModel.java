/*
 * Response to an image upload; Gson puts the stored image's url from "data.url" into
 * ImageUploadBean.
 */
package com.calnelor.zennorio.http.model;

import app.model.response.ApiResponse;
import app.model.response.EmptyResponse;
import com.google.gson.annotations.SerializedName;

/**
 * 图片上传
 * */
public class ImageUploadModel extends ApiResponse {

  @SerializedName("data")
  public ImageUploadBean data;

  public static class ImageUploadBean extends EmptyResponse {

    //图片地址
    @SerializedName("url")
    public String url;
  }

}
