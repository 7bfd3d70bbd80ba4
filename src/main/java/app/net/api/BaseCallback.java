/*
 * Retrofit callback that turns HTTP responses and transport failures into a single onSuccess or
 * onError call. A result counts as success only with HTTP 200, a non-null body and mCode 0. Code 3
 * additionally clears the login info and posts LoginStateEvent(false). Other outcomes map to fixed
 * codes: 504 for any non-200 status, 1 for an empty body, and 30, 31 or 32 by exception type.
 */
package app.net.api;

import androidx.annotation.NonNull;

import app.event.LoginStateEvent;
import app.model.response.ApiResponse;
import app.net.packet.GameUtils;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public abstract class BaseCallback<T extends ApiResponse> implements Callback<T> {
    @Override
    public void onResponse(@NonNull Call<T> call, @NonNull Response<T> response) {
        // Any other status, including other 2xx codes such as 201, is reported as error 504.
        if (response.code() == HttpURLConnection.HTTP_OK) {
            if (response.body() != null) {
                if (response.body().mCode == 0) {
                    onSuccess(response.body());
                } else if(response.body().mCode == 3) {
                    // onError runs first, then login info is cleared and the logged-out event is
                    // posted.
                    onError(new ApiError(response.body().mCode, response.body().mErrorMsg));
                    // 清除登录态
                    GameUtils.clearLoginInfo();
                    // 发送登录状态事件
                    EventBus.getDefault().post(new LoginStateEvent(false));
                } else {
                    onError(new ApiError(response.body().mCode, response.body().mErrorMsg));
                }
            } else {
                onError(new ApiError(1, "服务器炸了，请稍后访问"));
            }
        } else {
            onError(new ApiError(504, "网络不给力，请重试"));
        }
    }

    @Override
    public void onFailure(@NonNull Call<T> call, @NonNull Throwable t) {
        // ConnectException and every unmatched throwable both report code 31.
        if (t instanceof SocketTimeoutException) {
            onError(new ApiError(30, "连接超时"));
        } else if (t instanceof ConnectException) {
            onError(new ApiError(31, "网络不给力，请重试"));
        } else if (t instanceof UnknownHostException) {
            onError(new ApiError(32, "未找到服务器"));
        } else {
            onError(new ApiError(31, "网络不给力，请重试"));
        }
    }

    public abstract void onSuccess(T response);

    public abstract void onError(ApiError error);
}
