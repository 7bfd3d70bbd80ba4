/*
 * Gson response for game categories: "data.items" becomes a list of entries, each pairing a
 * display title with its classify id.
 */
package com.calnelor.zennorio.http.model;

import app.model.response.ApiResponse;
import app.model.response.EmptyResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GameTypeModel extends ApiResponse {

    @SerializedName("data")
    public GameTypeBean data;

    public static class GameTypeBean extends EmptyResponse {

        @SerializedName("items")
        public List<GameTypeItemBean> items;
    }

    public static class GameTypeItemBean extends EmptyResponse {

        /**
         * The display name is read from the "title_app" key, not from a "name" key.
         */
        @SerializedName("title_app")
        public String name;

        @SerializedName("classify_id")
        public int classifyId;
    }
}
