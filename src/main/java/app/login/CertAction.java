/*
 * Callback that a presenter runs against its view: it casts the view to CertView and passes on the
 * LoginModel from a successful certification request.
 */
package app.login;

import androidx.annotation.NonNull;

import app.ui.mvp.BasePresenter;

import com.calnelor.zennorio.http.model.LoginModel;

public class CertAction implements BasePresenter.Callback {
    public final LoginModel loginModel;

    public CertAction(CertSubscriber certSubscriber, LoginModel loginModel) {
        this.loginModel = loginModel;
    }

    @Override
    public void onView(@NonNull Object view) {
        ((CertView) view).showCert(loginModel);
    }
}
