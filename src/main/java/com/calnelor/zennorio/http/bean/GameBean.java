/*
 * Gson model of a game as shown in list rows and rankings, carrying display text, image paths, a
 * play count and a pool id.
 */
package com.calnelor.zennorio.http.bean;

import com.google.gson.annotations.SerializedName;
import app.model.response.EmptyResponse;

/**
 * Here play_count is read as a long, while GameDetailBean reads the same key as an int.
 */
public class GameBean extends EmptyResponse {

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
    public String iconUrl;

    /**
     * 游戏封面
     */
    @SerializedName("cover_path")
    public String coverPath;

    /**
     * 移动端游戏封面
     */
    @SerializedName("mobile_cover_path")
    public String mobileCoverPath;

    /**
     * 游戏描述
     */
    @SerializedName("summary")
    public String gameDescription;

    /**
     * 热度
     */
    @SerializedName("play_count")
    public long playNumber;

    /**
     * 资源池id
     */
    @SerializedName("pid")
    public String poolId;
}
