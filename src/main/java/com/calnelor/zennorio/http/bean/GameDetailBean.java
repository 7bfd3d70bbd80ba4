/*
 * Gson model of one game's detail page. It shares the id, name, logo and play count keys with
 * GameBean and adds cover images, long text, release fields and a cloud-save flag.
 */
package com.calnelor.zennorio.http.bean;

import com.google.gson.annotations.SerializedName;
import app.model.response.EmptyResponse;

import java.util.List;

/**
 * mobile_cover_path is parsed as a list of paths here, but as a single string in GameBean.
 * cloud_save is an int flag whose values this code does not interpret.
 */
public class GameDetailBean extends EmptyResponse {

    /**
     * 游戏ID
     */
    @SerializedName("id")
    public int gameID;

    /**
     * 游戏名称
     */
    @SerializedName("display_name")
    public String gameName;

    /**
     * 游戏图标
     */
    @SerializedName("logo_path")
    public String logoPath;

    /**
     * 移动端游戏封面
     */
    @SerializedName("mobile_cover_path")
    public List<String> mobileCoverPath;

    /**
     * 游戏描述
     */
    @SerializedName("introduction")
    public String introduction;

    /**
     * 热度
     */
    @SerializedName("play_count")
    public int playNumber;

    /**
     * 游戏操作提示
     */
    @SerializedName("operation")
    public String operation;

    /**
     * 游戏来源
     */
    @SerializedName("game_from")
    public String gameFrom;

    /**
     * 发布日期
     */
    @SerializedName("issue_date")
    public String issueDate;

    /**
     * 发布平台
     */
    @SerializedName("platform")
    public String platform;

    /**
     * 游戏亮点提示
     */
    @SerializedName("highlight_note")
    public String gameDetailTip;

    /**
     * 是否支持云存档
     */
    @SerializedName("cloud_save")
    public int cloudSave;

}
