package app.controlconfig;

import app.ui.mvp.BasePresenter;
import app.net.api.ApiError;

/**
 * Reports a failed type 2 request to the view, carrying the error.
 */
public final class LoadErrorDispatcher implements BasePresenter.Callback {
    private final ApiError error;

    public LoadErrorDispatcher(ApiError apiError) {
        this.error = apiError;
    }

    @Override
    public final void onView(Object view) {
        ((HandleOverlayView) view).onRequestFailed(2, this.error);
    }
}
