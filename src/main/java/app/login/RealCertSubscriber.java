/*
 * Network callback for a real-certification response that hands results to RealCertPresenter as a
 * RealCertAction, and sends errors to onRealCertError.
 */
package app.login;

import androidx.annotation.NonNull;

import app.net.api.ApiError;
import app.net.api.BaseCallback;

import com.calnelor.zennorio.http.model.RealCertModel;

public class RealCertSubscriber extends BaseCallback<RealCertModel> {
    public final RealCertPresenter presenter;

    public RealCertSubscriber(@NonNull RealCertPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(RealCertModel realCertModel) {
        // A successful response whose mData is null leads to no view call at all: showRealCert is
        // skipped and no error is reported either.
        if (realCertModel.mData != null) {
            presenter.ifViewAttached(new RealCertAction(this, realCertModel));
        }
    }

    @Override
    public void onError(ApiError apiError) {
        presenter.ifViewAttached(view -> {
            ((RealCertView) view).onRealCertError(apiError);
        });
    }
}
