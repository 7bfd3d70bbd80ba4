/*
 * The user's saved controller layouts as a paged list; getListData returns data.items and ignores
 * isLoadMore.
 */
package com.calnelor.zennorio.http.model;

import com.google.gson.annotations.SerializedName;
import app.model.response.EmptyResponse;

import com.calnelor.zennorio.http.bean.MyControllerBean;

import java.util.List;

public class MyControllerListModel extends BaseListModel<MyControllerBean> {

    @SerializedName("data")
    public MyControllerListBean mData;


    @Override
    public List<MyControllerBean> getListData(boolean isLoadMore) {
        // Unlike the other list models, this guards a missing "data" by returning null rather than
        // throwing, so callers must handle null.
        if (mData == null){
            return null;
        }
        return mData.items;
    }

    public static class MyControllerListBean extends EmptyResponse{
        @SerializedName("items")
        public List<MyControllerBean> items;

        @SerializedName("count")
        public int count;
    }
}
