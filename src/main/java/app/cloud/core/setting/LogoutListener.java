package app.cloud.core.setting;

import android.view.View;

import app.event.LoginStateEvent;
import app.net.packet.GameUtils;

import com.calnelor.zennorio.setting.SettingActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Confirm button of the logout dialog: drops the stored login and tells the app it is logged out.
 */
public class LogoutListener implements View.OnClickListener {
    public final SettingActivity settingActivity;

    public LogoutListener(SettingActivity activity) {
        this.settingActivity = activity;
    }

    @Override
    public void onClick(View view) {
        GameUtils.clearLoginInfo();
        EventBus.getDefault().post(new LoginStateEvent(false));
    }
}
