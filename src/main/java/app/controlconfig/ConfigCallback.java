package app.controlconfig;

import app.net.api.ApiError;
import app.presenter.BasePresenter;

/**
 * Hands the held error to the result as slot 1. The result must be a HandleCallback3.
 */
public final class ConfigCallback implements BasePresenter.Callback {
    private final ApiError holder;

    @Override
    public final void onResult(Object result) {
        ((HandleCallback3) result).onSlotUpdated(1, holder);
    }

    public ConfigCallback(ApiError a) {
        holder = a;
    }
}
