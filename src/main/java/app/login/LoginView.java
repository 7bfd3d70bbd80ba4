/*
 * Screen contract for login results, receiving a LoginModel on success or an ApiError on failure.
 */
package app.login;

import app.ui.mvp.BaseView;
import app.net.api.ApiError;

import com.calnelor.zennorio.http.model.LoginModel;

public interface LoginView extends BaseView {
    void showLogin(LoginModel loginModel);
    void onLoginError(ApiError apiError);
}
