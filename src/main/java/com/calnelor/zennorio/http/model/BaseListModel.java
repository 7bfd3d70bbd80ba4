/*
 * Common base for list responses, so that list screens can pull their items through getListData.
 */
package com.calnelor.zennorio.http.model;

import app.model.response.ApiResponse;

import java.util.List;

public abstract class BaseListModel<IM>  extends ApiResponse {
    abstract public List<IM> getListData(boolean isLoadMore);
}
