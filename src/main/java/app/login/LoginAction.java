/*
 * Callback that a presenter runs against its view: it casts the view to LoginView and passes on
 * the LoginModel returned by a successful login request.
 */
package app.login;

import androidx.annotation.NonNull;

import app.ui.mvp.BasePresenter;

import com.calnelor.zennorio.http.model.LoginModel;

public class LoginAction implements BasePresenter.Callback {
    public final LoginModel loginModel;

    public LoginAction(LoginSubscriber loginSubscriber, LoginModel loginModel) {
        this.loginModel = loginModel;
    }

    @Override
    public void onView(@NonNull Object view) {
        ((LoginView) view).showLogin(loginModel);
    }
}
