package app.network.model;

import com.calnelor.zennorio.http.model.KeyBoardModel;

import java.io.Serializable;

public class KeyBoardProfile implements Serializable {
    @c.f.b.b0.b_2("file_id")
    public int keyBoardID;

    @c.f.b.b0.b_2("name")
    public String name;

    @c.f.b.b0.b_2("app_key_setting_info")
    public KeyBoardModel.KeyBoardListBean listBean;
}
