package app.login;

import androidx.annotation.NonNull;

import app.model.response.ApiResponse;
import app.net.api.ApiError;
import app.net.api.BaseCallback;

import com.calnelor.zennorio.http.model.LoginModel;

public class LoginSubscriber extends BaseCallback<ApiResponse> {
    public final LoginPresenter presenter;

    public LoginSubscriber(@NonNull LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(ApiResponse apiResponse) {
        LoginModel loginModel = (LoginModel) apiResponse;
        presenter.notifyView(new LoginAction(this, loginModel));
    }

    @Override
    public void onError(ApiError apiError) {
        presenter.notifyView((view) -> {
            ((LoginView) view).onLoginError(apiError);
        });
    }
}
