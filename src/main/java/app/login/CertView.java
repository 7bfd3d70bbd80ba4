package app.login;

import app.main.core.mvp.BaseView;
import app.net.api.ApiError;

import com.calnelor.zennorio.http.model.LoginModel;

public interface CertView extends BaseView {
    void showCert(LoginModel loginModel);
    void onCertError(ApiError apiError);
}
