/*
 * Receives the QQ SDK's login result. On completion it reads access_token from the JSON response
 * and sends it to the bind endpoint, whose answer is shown as a toast. An SDK error shows the
 * failure text.
 */
package app.cloud.core.login.thirdparty;

import android.text.TextUtils;
import android.widget.Toast;

import app.event.ChannelEvent;
import app.model.response.ApiResponse;
import app.net.api.ApiClient;
import app.net.api.ApiError;
import app.net.api.BaseCallback;

import com.calnelor.zennorio.R;
import com.calnelor.zennorio.setting.AuthAccountActivity;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * QQ authorization result on the account screen: binds the QQ account to the logged-in user and,
 * like the WeChat binding, shows the server message and posts ChannelEvent(QQ).
 */
public class QqAuthHelper implements IUiListener {
    public final AuthAccountActivity activity;

    public QqAuthHelper(AuthAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Object response) {
        // A response that isn't a JSONObject, or one without the token, is handled as a failed
        // authorization.
        String accessToken = response instanceof JSONObject ? ((JSONObject) response).optString("access_token") : null;
        if (TextUtils.isEmpty(accessToken)) {
            Toast.makeText(activity, R.string.qq_auth_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        // The bind request runs asynchronously, and its callbacks toast on the activity passed to
        // the constructor.
        ApiClient.InstanceHolder.INSTANCE.getAuthApi().bindQq(accessToken).enqueue(new BaseCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                // The server's message is shown even on success.
                Toast.makeText(activity, apiResponse.mErrorMsg, Toast.LENGTH_SHORT).show();
                // Posted only after the server accepts the bind, never on error, so listeners see
                // only completed bindings.
                EventBus.getDefault().post(new ChannelEvent(ChannelEvent.LoginChannel.QQ));
            }

            @Override
            public void onError(ApiError error) {
                Toast.makeText(activity, error.message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onError(UiError error) {
        Toast.makeText(activity, R.string.qq_auth_fail, Toast.LENGTH_SHORT).show();
    }

    /**
     * Cancelling is silent: no toast, no request and no event.
     */
    @Override
    public void onCancel() {
    }
}
