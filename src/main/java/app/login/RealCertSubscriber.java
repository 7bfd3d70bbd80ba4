package app.login;

import androidx.annotation.NonNull;

import app.model.response.ApiResponse;
import app.net.api.ApiError;
import app.net.api.BaseCallback;

import com.calnelor.zennorio.http.model.RealCertModel;

public class RealCertSubscriber extends BaseCallback<ApiResponse> {
    public final RealCertPresenter presenter;

    public RealCertSubscriber(@NonNull RealCertPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(ApiResponse apiResponse) {
        RealCertModel realCertModel = (RealCertModel) apiResponse;

        if (realCertModel.mData != null) {
            presenter.notifyView(new RealCertAction(this, realCertModel));
        }
    }

    @Override
    public void onError(ApiError apiError) {
        presenter.notifyView(view -> {
            ((RealCertView) view).onRealCertError(apiError);
        });
    }
}
