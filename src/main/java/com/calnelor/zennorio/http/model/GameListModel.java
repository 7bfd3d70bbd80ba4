/*
 * Gson fills mData from the response's JSON "data" object, and getListData returns that object's
 * game list as the items of the page.
 */
package com.calnelor.zennorio.http.model;

import com.google.gson.annotations.SerializedName;

import com.calnelor.zennorio.http.bean.GameBean;
import com.calnelor.zennorio.http.bean.GameListBean;

import java.util.List;

/**
 * A page of games.
 */
public class GameListModel extends BaseListModel<GameBean> {

    @SerializedName("data")
    public GameListBean mData;

    @Override
    public List<GameBean> getListData(boolean isLoadMore) {
        // isLoadMore is not read, so first loads and load-more pages both return the parsed list.
        return mData.gameList;
    }
}
