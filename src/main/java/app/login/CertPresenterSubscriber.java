package app.login;

import androidx.annotation.NonNull;

import app.model.response.ApiResponse;
import app.net.api.ApiError;
import app.net.api.BaseCallback;

import com.calnelor.zennorio.http.model.LoginModel;

public class CertPresenterSubscriber extends BaseCallback<ApiResponse> {
    public final CertPresenter presenter;

    public CertPresenterSubscriber(@NonNull CertPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(ApiResponse apiResponse) {
        LoginModel loginModel = (LoginModel) apiResponse;
        presenter.notifyView(new CertAction(this, loginModel));
    }

    @Override
    public void onError(ApiError apiError) {
        presenter.notifyView((view) -> {
            ((CertView) view).onCertError(apiError);
        });
    }
}
