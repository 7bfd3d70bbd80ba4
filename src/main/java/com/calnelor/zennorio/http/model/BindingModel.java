/*
 * Gson response listing the accounts bound to the user; each BindingBean holds a name, an avatar
 * path, a bind time and a bind type compared against WECHAT or QQ.
 */
package com.calnelor.zennorio.http.model;

import app.model.response.ApiResponse;
import app.model.response.EmptyResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BindingModel extends ApiResponse {
    /**
     * Compared with BindingBean.bindType: 1 and 2 mark the two account kinds named in bindType's
     * comment.
     */
    public static int WECHAT =1;
    public static int QQ=2;

    @SerializedName("data")
    public BindingBeans mData;


    public static class BindingBeans extends EmptyResponse{
        /**
         * The initializer leaves an empty list, not null, when "items" is missing from the JSON.
         */
        @SerializedName("items")
        public List<BindingBean> bindingBeanList=new ArrayList<>();
    }

    public static class BindingBean extends EmptyResponse{
        @SerializedName("bind_name")
        public String bindName;

        @SerializedName("avatar_path")
        public String avatarPath;

        @SerializedName("bind_time")
        public long bindTime;

        //绑定的类型 wx/qq
        @SerializedName("bind_type")
        public int bindType;

        public String getAvatarPath() {
            return avatarPath;
        }

        public String getBindName() {
            return bindName;
        }

        public long getBindTime() {
            return bindTime;
        }

        public int getBindType() {
            return bindType;
        }

        public void setAvatarPath(String avatarPath) {
            this.avatarPath = avatarPath;
        }

        public void setBindName(String bindName) {
            this.bindName = bindName;
        }

        public void setBindTime(long bindTime) {
            this.bindTime = bindTime;
        }

        public void setBindType(int bindType) {
            this.bindType = bindType;
        }
    }
}
