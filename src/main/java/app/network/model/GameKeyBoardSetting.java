package app.network.model;

import com.calnelor.zennorio.http.model.KeyBoardModel;

import java.io.Serializable;

public class GameKeyBoardSetting implements Serializable {
    @c.f.b.b0.b_2("gameid")
    public int gameId;

    @c.f.b.b0.b_2("app_key_setting_info")
    public KeyBoardModel.KeyBoardListBean listBean;
}
