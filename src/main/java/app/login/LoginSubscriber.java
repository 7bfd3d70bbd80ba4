/*
 * Network callback for a login response that hands each outcome to LoginPresenter. A LoginModel is
 * wrapped in a LoginAction that calls showLogin, and an ApiError is delivered to the view's
 * onLoginError.
 */
package app.login;

import androidx.annotation.NonNull;

import app.net.api.ApiError;
import app.net.api.BaseCallback;

import com.calnelor.zennorio.http.model.LoginModel;

public class LoginSubscriber extends BaseCallback<LoginModel> {
    public final LoginPresenter presenter;

    public LoginSubscriber(@NonNull LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(LoginModel loginModel) {
        presenter.ifViewAttached(new LoginAction(this, loginModel));
    }

    @Override
    public void onError(ApiError apiError) {
        presenter.ifViewAttached((view) -> {
            ((LoginView) view).onLoginError(apiError);
        });
    }
}
