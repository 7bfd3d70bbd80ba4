package com.calnelor.zennorio.http.model;

import c.f.b.b0.b_2;

import com.calnelor.zennorio.http.bean.ExperienceTimeBean;
import com.calnelor.zennorio.http.bean.ExperienceTimeBeans;

import java.util.List;

/**
 * Description :获取用户体验时长
 */
public class ExperienceTimeListModel extends BaseListModel<ExperienceTimeBean> {

    @b_2("data")
    public ExperienceTimeBeans mData;


    @Override
    public List<ExperienceTimeBean> getListData(boolean isLoadMore) {
        // Expects mData to be non-null; the list is returned as is and may be null.
        return mData.experienceTimeList;
    }
}
