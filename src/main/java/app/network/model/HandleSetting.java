package app.network.model;

import com.calnelor.zennorio.http.model.HandleModel;

import java.io.Serializable;

public class HandleSetting implements Serializable {

    @c.f.b.b0.b_2("file_id")
    public int controllerID;

    @c.f.b.b0.b_2("name")
    public String name;

    @c.f.b.b0.b_2("app_handpad_setting_info")
    public HandleModel.HandleListBean handleList;
}
