/*
 * Gson-mapped, Serializable keyboard profile. The JSON "file_id" fills keyBoardID, alongside a
 * display name and the key-setting list bean.
 */
package app.network.model;

import com.calnelor.zennorio.http.model.KeyBoardModel;

import java.io.Serializable;

public class KeyBoardProfile implements Serializable {
    @com.google.gson.annotations.SerializedName("file_id")
    public int keyBoardID;

    @com.google.gson.annotations.SerializedName("name")
    public String name;

    @com.google.gson.annotations.SerializedName("app_key_setting_info")
    public KeyBoardModel.KeyBoardListBean listBean;
}
