/*
 * Forwards the bind-list request result to the screen. Both outcomes go through ifViewAttached, so
 * an answer that arrives with no view attached is dropped.
 */
package app.cloud.core.setting;

import androidx.annotation.NonNull;

import app.net.api.ApiError;
import app.net.api.BaseCallback;

import com.calnelor.zennorio.http.model.BindingModel;

/**
 * Hands the third-party bind list, or the error, to the view of the presenter.
 */
public class BindingCallback extends BaseCallback<BindingModel> {
    public final AuthPresenter presenter;

    public BindingCallback(@NonNull AuthPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(BindingModel bindingModel) {
        // The model goes to the view as received, with no null check here.
        presenter.ifViewAttached(view -> ((BindingView) view).onBindingLoaded(bindingModel));
    }

    @Override
    public void onError(ApiError apiError) {
        // The error object is passed whole, so the view chooses what to show.
        presenter.ifViewAttached(view -> ((BindingView) view).onBindingError(apiError));
    }
}
