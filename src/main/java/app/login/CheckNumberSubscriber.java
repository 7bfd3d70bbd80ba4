/*
 * Network callback for a number check started by LoginPresenter: a success runs an empty action
 * only while the presenter has a view attached, and errors are dropped.
 */
package app.login;

import androidx.annotation.NonNull;

import app.model.response.ApiResponse;
import app.net.api.ApiError;
import app.net.api.BaseCallback;

public class CheckNumberSubscriber extends BaseCallback<ApiResponse> {
    public final LoginPresenter presenter;

    public CheckNumberSubscriber(@NonNull LoginPresenter presenter) {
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
