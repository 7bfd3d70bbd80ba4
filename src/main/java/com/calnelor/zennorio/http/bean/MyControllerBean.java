/*
 * Gson model of one saved control layout, with its name, file id and file type.
 */
package com.calnelor.zennorio.http.bean;

import com.google.gson.annotations.SerializedName;
import app.model.response.EmptyResponse;

public class MyControllerBean extends EmptyResponse {

    /**
     * Constants for the two layout kinds. controllerType holds the server's file_type.
     */
    public static final int CONTROLLER_KEYBOARD = 0;
    public static final int CONTROLLER_HANDLE = 1;

    @SerializedName("name")
    public String controllerName;

    @SerializedName("file_id")
    public int controllerID;

    @SerializedName("file_type")
    public int controllerType;
}
