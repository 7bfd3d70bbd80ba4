package app.controlconfig;

import app.net.api.ApiError;
import app.ui.mvp.BasePresenter;

/**
 * Reports an API failure as request type 3 on a HandleOverlayView. Other receivers throw a
 * ClassCastException.
 */
public final class ErrorDispatcher implements BasePresenter.Callback {
    private final ApiError error;

    public ErrorDispatcher(ApiError apiError) {
        this.error = apiError;
    }

    @Override
    public final void onView(Object obj) {
        ((HandleOverlayView) obj).onRequestFailed(3, this.error);
    }
}
