package com.calnelor.zennorio.http.model;

import app.model.response.ApiResponse;
import app.model.response.EmptyResponse;
import c.f.b.b0.b_2;

//检测App版本请求
public class CheckVersionModel extends ApiResponse {

    @b_2("data")
    public CheckVersionBean data;

    /**
     * Update info: type is the update kind, and versionUrl is the address to download the new app
     * from.
     */
    public static class CheckVersionBean extends EmptyResponse{

        // int 类型 更新类型
        @b_2("type")
        public int type;

        //string 版本号
        @b_2("version_name")
        public String versionName;

        //string app下载地址
        @b_2("url")
        public String versionUrl;

        //string 版本更新说明
        @b_2("content")
        public String versionContent;
    }
}
