/*
 * Gson model of the whole main tab payload, nesting banners, notices, ranked games and subject
 * groups.
 */
package com.calnelor.zennorio.http.bean;

import com.google.gson.annotations.SerializedName;
import app.model.response.EmptyResponse;

import java.util.ArrayList;
import java.util.List;

public class MainTabListBean extends EmptyResponse {

    @SerializedName("rotate_pic")
    public MainLoopImageBeans loopImages;

    @SerializedName("message")
    public MainBoardBeans boardBeans;

    @SerializedName("rank_game")
    public TopGameBeans topGames;

    @SerializedName("subject")
    public List<SpecialGameBeans> specialGames;

    /**
     * Each section gets an empty holder, so a section missing from the response reads as empty,
     * not null. The banner holder's own list stays null, because MainLoopImageBeans has no
     * constructor.
     */
    public MainTabListBean() {
        loopImages = new MainLoopImageBeans();
        boardBeans = new MainBoardBeans();
        topGames = new TopGameBeans();
        specialGames = new ArrayList<>();
    }
}
