/*
 * Handles the server's reply to a WeChat login for the given openId. A successful reply first
 * reports that the app was opened. It then either sends an unbound user to BindingActivity to
 * finish binding, or saves the user info, announces the login and closes the login screen. Errors
 * show the server message as a toast.
 */
package app.login.wxcallback;

import android.widget.Toast;

import app.event.LoginStateEvent;
import app.net.api.ApiError;
import app.net.api.BaseCallback;
import app.ui.ObjectCopier;
import app.util.OpenAppReporter;

import com.calnelor.zennorio.http.bean.LoginBean;
import com.calnelor.zennorio.http.model.BindingModel;
import com.calnelor.zennorio.http.model.LoginModel;
import com.calnelor.zennorio.login.BindingActivity;
import com.calnelor.zennorio.login.LoginActivity;
import com.calnelor.zennorio.wxapi.WXEntryActivity;

import org.greenrobot.eventbus.EventBus;

public class LoginResultCallback extends BaseCallback<LoginModel> {

    public final WXEntryActivity activity;
    public final String openId;

    public LoginResultCallback(WXEntryActivity activity, String openId) {
        this.activity = activity;
        this.openId = openId;
    }

    @Override
    public void onSuccess(LoginModel response) {
        OpenAppReporter.sendOpenAppInfo();
        LoginBean bean = response.mData;
        // A reply without a login bean does nothing beyond the report above.
        if (bean != null) {
            if (!bean.userBinded) {
                // 绑定手机 或者 直接用第3方登录
                BindingActivity.start(activity, openId, BindingModel.WECHAT);
            } else {
                // 直接登录成功
                ObjectCopier.INSTANCE.saveUserInfoAfterLoginOrBinding(activity, bean);
                // User info is saved before this event goes out and before the login screen
                // closes.
                EventBus.getDefault().post(new LoginStateEvent(true));
                ObjectCopier.INSTANCE.setNeedLoadObnoDexDada(true);
                LoginActivity.startAndClose(activity, true);
            }
        }
    }

    @Override
    public void onError(ApiError error) {
        Toast.makeText(activity, error.message, Toast.LENGTH_SHORT).show();
    }
}
