/*
 * Gson model of one news item with its title, read count, source, summary, link, picture and
 * expiry.
 */
package com.calnelor.zennorio.http.bean;

import com.google.gson.annotations.SerializedName;
import app.model.response.EmptyResponse;

/**
 * The expiry stays a raw string. Nothing here parses it or compares it with the clock.
 */
public class InfoBean extends EmptyResponse {

    /**
     * 咨询标题
     */
    @SerializedName("title")
    public String infoTitle;

    /**
     * 阅读量
     */
    @SerializedName("read_count")
    public int infoReadCount;

    /**
     * 咨询来源
     */
    @SerializedName("source")
    public String infoMsg;

    /**
     * 咨询描述
     */
    @SerializedName("summary")
    public String infoSummary;

    /**
     * 跳转链接
     */
    @SerializedName("news_url")
    public String newsUrl;

    /**
     * 图片链接
     */
    @SerializedName("pic_path")
    public String infoImage;

    /**
     * 过期时间
     */
    @SerializedName("extime")
    public String exTime;
}
