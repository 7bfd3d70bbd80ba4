package app.controlconfig;

import app.net.api.ApiError;
import app.ui.mvp.BasePresenter;

/**
 * Hands the held error to the result as request type 1. The result must be a HandleOverlayView.
 */
public final class SaveErrorDispatcher implements BasePresenter.Callback {
    private final ApiError error;

    @Override
    public final void onView(Object result) {
        ((HandleOverlayView) result).onRequestFailed(1, error);
    }

    public SaveErrorDispatcher(ApiError error) {
        this.error = error;
    }
}
