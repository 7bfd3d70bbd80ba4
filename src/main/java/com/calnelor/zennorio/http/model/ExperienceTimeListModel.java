/*
 * List response of the user's experience time entries; getListData returns
 * mData.experienceTimeList and ignores isLoadMore.
 */
package com.calnelor.zennorio.http.model;

import com.google.gson.annotations.SerializedName;

import com.calnelor.zennorio.http.bean.ExperienceTimeBean;
import com.calnelor.zennorio.http.bean.ExperienceTimeBeans;

import java.util.List;

/**
 * Description :获取用户体验时长
 */
public class ExperienceTimeListModel extends BaseListModel<ExperienceTimeBean> {

    @SerializedName("data")
    public ExperienceTimeBeans mData;


    @Override
    public List<ExperienceTimeBean> getListData(boolean isLoadMore) {
        // Throws NullPointerException when the response lacked "data".
        return mData.experienceTimeList;
    }
}
