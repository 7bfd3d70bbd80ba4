/*
 * Gson-mapped, Serializable record pairing a game id, read from JSON "gameid", with that game's
 * keyboard key-setting list bean.
 */
package app.network.model;

import com.calnelor.zennorio.http.model.KeyBoardModel;

import java.io.Serializable;

public class GameKeyBoardSetting implements Serializable {
    @com.google.gson.annotations.SerializedName("gameid")
    public int gameId;

    @com.google.gson.annotations.SerializedName("app_key_setting_info")
    public KeyBoardModel.KeyBoardListBean listBean;
}
