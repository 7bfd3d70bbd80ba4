/*
 * Network callback for a number check started by CertPresenter: a success runs an empty action
 * only while the presenter still has a view attached, and errors are ignored.
 */
package app.login;

import androidx.annotation.NonNull;

import app.model.response.ApiResponse;
import app.net.api.ApiError;
import app.net.api.BaseCallback;

public class LoginCheckNumberSubscriber extends BaseCallback<ApiResponse> {
    public final CertPresenter presenter;

    public LoginCheckNumberSubscriber(@NonNull CertPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(ApiResponse apiResponse) {
        presenter.ifViewAttached(view -> {
        });
    }

    @Override
    public void onError(ApiError apiError) {
    }
}
