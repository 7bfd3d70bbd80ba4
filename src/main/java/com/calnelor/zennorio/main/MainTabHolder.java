/*
 * Row view holder for the main tab list whose bindData does nothing; subclasses such as
 * MainTopLoopHolder fill it.
 */
package com.calnelor.zennorio.main;

import android.view.View;

import app.model.response.EmptyResponse;

import com.calnelor.zennorio.refresh.BaseViewHolder;

public class MainTabHolder extends BaseViewHolder<EmptyResponse> {

    public MainTabHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(EmptyResponse rowData) {

    }

}
