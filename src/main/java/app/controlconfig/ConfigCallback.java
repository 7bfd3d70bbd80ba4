package app.controlconfig;

import app.net.api.ApiError;
import app.ui.mvp.BasePresenter;

/**
 * Hands the held error to the result as slot 1. The result must be a HandleOverlayView.
 */
public final class ConfigCallback implements BasePresenter.Callback {
    private final ApiError holder;

    @Override
    public final void onView(Object result) {
        ((HandleOverlayView) result).onRequestFailed(1, holder);
    }

    public ConfigCallback(ApiError a) {
        holder = a;
    }
}
