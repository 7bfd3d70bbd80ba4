package com.calnelor.zennorio.http.model;

import app.model.response.ApiResponse;
import app.model.response.EmptyResponse;
import c.f.b.b0.b_2;

public class PostPCControllerResponse extends ApiResponse {

    @b_2("data")
    public PostKeyboard data;

    /**
     * controllerID is the id returned for the posted controller.
     */
    public static class PostKeyboard extends EmptyResponse{

        //返回的控制器id
        @b_2("file_id")
        public int controllerID;
    }
}
