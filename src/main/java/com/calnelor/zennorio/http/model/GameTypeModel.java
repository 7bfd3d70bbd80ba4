package com.calnelor.zennorio.http.model;

import app.model.response.ApiResponse;
import app.model.response.EmptyResponse;
import c.f.b.b0.b_2;

import java.util.List;

/**
 * Game category list; classifyId identifies a category, and name is its display title.
 */
public class GameTypeModel extends ApiResponse {

    @b_2("data")
    public GameTypeBean data;

    public static class GameTypeBean extends EmptyResponse {

        @b_2("items")
        public List<GameTypeItemBean> items;
    }

    public static class GameTypeItemBean extends EmptyResponse {

        @b_2("title_app")
        public String name;

        @b_2("classify_id")
        public int classifyId;
    }
}
