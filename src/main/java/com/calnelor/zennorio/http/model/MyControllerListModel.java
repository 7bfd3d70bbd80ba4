package com.calnelor.zennorio.http.model;

import c.f.b.b0.b_2;
import app.model.response.EmptyResponse;

import com.calnelor.zennorio.http.bean.MyControllerBean;

import java.util.List;

public class MyControllerListModel extends BaseListModel<MyControllerBean> {

    @b_2("data")
    public MyControllerListBean mData;


    @Override
    public List<MyControllerBean> getListData(boolean isLoadMore) {
        // Returns null, not an empty list, when there is no data; callers must handle both null
        // and empty.
        if (mData == null){
            return null;
        }
        return mData.items;
    }

    public static class MyControllerListBean extends EmptyResponse{
        @b_2("items")
        public List<MyControllerBean> items;

        @b_2("count")
        public int count;
    }
}
