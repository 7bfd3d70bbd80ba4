/*
 * Gson response for the app update check: "data" holds an update type code, the version name, the
 * download url and the release notes text.
 */
package com.calnelor.zennorio.http.model;

import app.model.response.ApiResponse;
import app.model.response.EmptyResponse;
import com.google.gson.annotations.SerializedName;

//检测App版本请求
public class CheckVersionModel extends ApiResponse {

    @SerializedName("data")
    public CheckVersionBean data;

    /**
     * The values of type are not interpreted here; callers decide what each update type means.
     */
    public static class CheckVersionBean extends EmptyResponse{

        // int 类型 更新类型
        @SerializedName("type")
        public int type;

        //string 版本号
        @SerializedName("version_name")
        public String versionName;

        //string app下载地址
        @SerializedName("url")
        public String versionUrl;

        //string 版本更新说明
        @SerializedName("content")
        public String versionContent;
    }
}
