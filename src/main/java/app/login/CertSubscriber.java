/*
 * Network callback for a LoginModel response that hands each outcome to CertPresenter. A success
 * is wrapped in a CertAction that calls showCert, and an ApiError is delivered to the view's
 * onCertError.
 */
package app.login;

import androidx.annotation.NonNull;

import app.net.api.ApiError;
import app.net.api.BaseCallback;

import com.calnelor.zennorio.http.model.LoginModel;

public class CertSubscriber extends BaseCallback<LoginModel> {
    public final CertPresenter presenter;

    public CertSubscriber(@NonNull CertPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(LoginModel loginModel) {
        presenter.ifViewAttached(new CertAction(this, loginModel));
    }

    @Override
    public void onError(ApiError apiError) {
        presenter.ifViewAttached((view) -> {
            ((CertView) view).onCertError(apiError);
        });
    }
}
