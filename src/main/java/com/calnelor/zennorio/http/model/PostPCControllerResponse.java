/*
 * Reply after saving a PC controller layout; the new controller id comes from the "file_id" key
 * into controllerID.
 */
package com.calnelor.zennorio.http.model;

import app.model.response.ApiResponse;
import app.model.response.EmptyResponse;
import com.google.gson.annotations.SerializedName;

public class PostPCControllerResponse extends ApiResponse {

    @SerializedName("data")
    public PostKeyboard data;

    public static class PostKeyboard extends EmptyResponse{

        //返回的控制器id
        @SerializedName("file_id")
        public int controllerID;
    }
}
