/*
 * Builds the home tab's section list from one response: getListData turns the nested
 * MainTabListBean into a flat, ordered list of section beans for display.
 */
package com.calnelor.zennorio.http.model;

import com.google.gson.annotations.SerializedName;
import app.model.response.EmptyResponse;

import com.calnelor.zennorio.http.bean.MainTabListBean;
import com.calnelor.zennorio.http.bean.SpecialGameBeans;

import java.util.ArrayList;
import java.util.List;

public class MainTabListModel extends BaseListModel<EmptyResponse> {

    @SerializedName("data")
    public MainTabListBean mData;


    @Override
    public List<EmptyResponse> getListData(boolean isLoadMore) {
        // A fresh list is built on each call, with sections added in a fixed order: loop images,
        // boards, top games, then each special games group.
        ArrayList<EmptyResponse> emptyResponseList = new ArrayList<>();
        // Each section is added only if it and its inner list are non-null and non-empty; for
        // example, an empty topLoopImage drops the banner.
        if(mData.loopImages!=null&&mData.loopImages.topLoopImage!=null&&mData.loopImages.topLoopImage.size()>0){
            emptyResponseList.add(mData.loopImages);
        }

        if(mData.boardBeans!=null&&mData.boardBeans.boardBeanList!=null&&mData.boardBeans.boardBeanList.size()>0){
            emptyResponseList.add(mData.boardBeans);
        }

        if(mData.topGames!=null&&mData.topGames.rankGames!=null&&mData.topGames.rankGames.size()>0){
            emptyResponseList.add(mData.topGames);
        }

        //专属游戏逐个遍历，只添加非空的
        if(mData.specialGames!=null&&mData.specialGames.size()>0){
            for(int i=0;i<mData.specialGames.size();i++){
                SpecialGameBeans specialGameBeans = mData.specialGames.get(i);
                if(specialGameBeans!=null&&specialGameBeans.specialGames!=null&&specialGameBeans.specialGames.size()>0){
                    emptyResponseList.add(specialGameBeans);
                }

            }
        }

        // The list is empty when every section is empty; mData itself must be non-null.
        return emptyResponseList;
    }
}
