/*
 * News list for the home page: getListData returns data.items and ignores isLoadMore, while
 * "count" is kept alongside in infoCount.
 */
package com.calnelor.zennorio.http.model;

import com.google.gson.annotations.SerializedName;
import app.model.response.EmptyResponse;

import com.calnelor.zennorio.http.bean.InfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 首页新闻列表
 */
public class InfoListModel extends BaseListModel<InfoBean> {

    @SerializedName("data")
    public InfoBeans mData;

    @Override
    public List<InfoBean> getListData(boolean isLoadMore) {
        // Throws NullPointerException without "data"; a missing "items" still yields the empty
        // list from the initializer.
        return mData.infoBeanList;
    }



    public static class InfoBeans extends EmptyResponse{

        @SerializedName("items")
        public List<InfoBean> infoBeanList=new ArrayList<>();

        @SerializedName("count")
        public int infoCount;

    }
}
