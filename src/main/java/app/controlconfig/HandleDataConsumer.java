package app.controlconfig;

import app.ui.mvp.BasePresenter;

import com.calnelor.zennorio.http.model.HandleModel;

/**
 * onView expects a HandleOverlayView and forwards this model's data to it. Any other object throws a
 * ClassCastException.
 */
public final class HandleDataConsumer implements BasePresenter.Callback {
    private final HandleModel model;

    @Override
    public final void onView(Object obj) {
        ((HandleOverlayView) obj).onHandleChanged(this.model.data);
    }

    public HandleDataConsumer(HandleModel model) {
        this.model = model;
    }
}
