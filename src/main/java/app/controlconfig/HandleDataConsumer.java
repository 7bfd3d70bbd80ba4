package app.controlconfig;

import app.ui.base.BasePresenter;

import com.calnelor.zennorio.http.model.HandleModel;

/**
 * accept expects a HandleCallback3 and forwards this model's data to it. Any other object throws a
 * ClassCastException.
 */
public final class HandleDataConsumer implements BasePresenter.Callback {
    private final HandleModel model;

    @Override
    public final void accept(Object obj) {
        ((HandleCallback3) obj).onHandleChanged(this.model.data);
    }

    public HandleDataConsumer(HandleModel model) {
        this.model = model;
    }
}
