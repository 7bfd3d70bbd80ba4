/*
 * Gson-mapped, Serializable controller profile. The JSON "file_id" fills controllerID, alongside a
 * display name and the handpad setting list bean.
 */
package app.network.model;

import com.calnelor.zennorio.http.model.HandleModel;

import java.io.Serializable;

public class HandleSetting implements Serializable {

    @com.google.gson.annotations.SerializedName("file_id")
    public int controllerID;

    @com.google.gson.annotations.SerializedName("name")
    public String name;

    @com.google.gson.annotations.SerializedName("app_handpad_setting_info")
    public HandleModel.HandleListBean handleList;
}
