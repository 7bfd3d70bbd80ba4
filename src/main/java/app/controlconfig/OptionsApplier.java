package app.controlconfig;

import app.ui.mvp.BasePresenter;
import app.net.api.ApiError;

/**
 * Reports a failed type 2 request to the view as slot update 2, carrying the error.
 */
public final class OptionsApplier implements BasePresenter.Callback {
    private final ApiError options;

    public OptionsApplier(ApiError apiError) {
        this.options = apiError;
    }

    @Override
    public final void onView(Object view) {
        ApiError apiError = this.options;
        ((HandleOverlayView) view).onRequestFailed(2, apiError);
    }
}
