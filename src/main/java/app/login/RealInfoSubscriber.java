package app.login;

import androidx.annotation.NonNull;

import app.model.response.ApiResponse;
import app.net.api.ApiError;
import app.net.api.BaseCallback;

import com.calnelor.zennorio.http.model.RealInfoModel;

public class RealInfoSubscriber extends BaseCallback<ApiResponse> {
    public final RealCertPresenter presenter;

    public RealInfoSubscriber(@NonNull RealCertPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(ApiResponse apiResponse) {
        RealInfoModel realInfoModel = (RealInfoModel) apiResponse;

        if (realInfoModel.mData != null) {
            presenter.notifyView(new RealInfoAction(this, realInfoModel));
        }
    }

    @Override
    public void onError(ApiError apiError) {
        presenter.notifyView(view -> {
            ((RealCertView) view).onError(apiError);
        });
    }
}
