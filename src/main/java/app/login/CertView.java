/*
 * Screen contract for certification results, receiving a LoginModel on success or an ApiError on
 * failure.
 */
package app.login;

import app.ui.mvp.BaseView;
import app.net.api.ApiError;

import com.calnelor.zennorio.http.model.LoginModel;

public interface CertView extends BaseView {
    void showCert(LoginModel loginModel);
    void onCertError(ApiError apiError);
}
