/*
 * Network callback for a real-info response that shares RealCertPresenter with the certification
 * subscriber. Results are delivered through RealInfoAction.
 */
package app.login;

import androidx.annotation.NonNull;

import app.net.api.ApiError;
import app.net.api.BaseCallback;

import com.calnelor.zennorio.http.model.RealInfoModel;

public class RealInfoSubscriber extends BaseCallback<RealInfoModel> {
    public final RealCertPresenter presenter;

    public RealInfoSubscriber(@NonNull RealCertPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(RealInfoModel realInfoModel) {
        // Successful responses with null mData are dropped without calling the view.
        if (realInfoModel.mData != null) {
            presenter.ifViewAttached(new RealInfoAction(this, realInfoModel));
        }
    }

    @Override
    public void onError(ApiError apiError) {
        // Failures go to the view's general onError, not to onRealCertError, which is used only by
        // the certification request.
        presenter.ifViewAttached(view -> {
            ((RealCertView) view).onError(apiError);
        });
    }
}
