/*
 * Handles a QQ authorization result for LoginActivity. onComplete takes the access token from the
 * JSON answer and sends it to the auth API. The API callback then either opens binding or saves
 * the user and finishes the screen. A failed authorization or API call shows a toast, and
 * cancelling does nothing.
 */
package common.game.app.login.qq;

import android.text.TextUtils;
import android.widget.Toast;

import app.event.LoginStateEvent;
import app.net.api.ApiClient;
import app.net.api.ApiError;
import app.net.api.BaseCallback;
import app.ui.ObjectCopier;
import app.util.OpenAppReporter;

import com.calnelor.zennorio.R;
import com.calnelor.zennorio.http.bean.LoginBean;
import com.calnelor.zennorio.http.model.BindingModel;
import com.calnelor.zennorio.http.model.LoginModel;
import com.calnelor.zennorio.login.BindingActivity;
import com.calnelor.zennorio.login.LoginActivity;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * QQ login result: the access token is sent to the QQ login endpoint. A bound account is saved and
 * the login screen closes; an unbound one goes to BindingActivity (type BindingModel.QQ) with the same token.
 */
public class QqLoginListener implements IUiListener {
    public final LoginActivity activity;

    public QqLoginListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Object response) {
        // An answer that is not JSON gives null, and one without access_token gives an empty
        // string; both fail the check below.
        String accessToken = response instanceof JSONObject ? ((JSONObject) response).optString("access_token") : null;
        if (TextUtils.isEmpty(accessToken)) {
            Toast.makeText(activity, R.string.qq_login_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        ApiClient.InstanceHolder.INSTANCE.getAuthApi().loginQq(accessToken).enqueue(new BaseCallback<LoginModel>() {
            @Override
            public void onSuccess(LoginModel model) {
                // This runs before the null check, so it happens for every successful reply, even
                // one without data.
                OpenAppReporter.sendOpenAppInfo();
                LoginBean bean = model.mData;
                // With no data nothing is shown and the login screen stays open.
                if (bean == null) {
                    return;
                }
                if (!bean.userBinded) {
                    // The login screen stays open in this branch.
                    BindingActivity.start(activity, accessToken, BindingModel.QQ);
                } else {
                    ObjectCopier.INSTANCE.saveUserInfoAfterLoginOrBinding(activity, bean);
                    EventBus.getDefault().post(new LoginStateEvent(true));
                    ObjectCopier.INSTANCE.setNeedLoadObnoDexDada(true);
                    activity.finish();
                }
            }

            @Override
            public void onError(ApiError error) {
                // The API's own message is shown instead of the generic QQ failure text.
                Toast.makeText(activity, error.message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onError(UiError error) {
        Toast.makeText(activity, R.string.qq_login_fail, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel() {
    }
}
