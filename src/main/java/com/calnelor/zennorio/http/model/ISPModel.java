/*
 * Gson response with the client's network details: ISP code, client IP, area and country, read
 * from same-named JSON keys and exposed through plain getters and setters.
 */
package com.calnelor.zennorio.http.model;

import app.model.response.ApiResponse;
import app.model.response.EmptyResponse;
import com.google.gson.annotations.SerializedName;

/**
 * 获取ISP信息
 * */
public class ISPModel extends ApiResponse {

  @SerializedName("data")
  public ISPBean mData;

  public static class ISPBean extends EmptyResponse {

    /**
     * The keys here are camelCase, unlike the snake_case keys of most other responses, so they
     * must match exactly.
     */
    @SerializedName("ispCode")
    public int ispCode;

    @SerializedName("clientIp")
    public String clientIp;

    @SerializedName("ispArea")
    public String ispArea;

    @SerializedName("ispCountry")
    public String ispCountry;

    public String getClientIp() {
      return clientIp;
    }

    public String getIspArea() {
      return ispArea;
    }

    /**
     * ispCode stays 0 when the key is missing.
     */
    public int getIspCode() {
      return ispCode;
    }

    public String getIspCountry() {
      return ispCountry;
    }

    public void setClientIp(String clientIp) {
      this.clientIp = clientIp;
    }

    public void setIspArea(String ispArea) {
      this.ispArea = ispArea;
    }

    public void setIspCode(int ispCode) {
      this.ispCode = ispCode;
    }

    public void setIspCountry(String ispCountry) {
      this.ispCountry = ispCountry;
    }
  }
}
