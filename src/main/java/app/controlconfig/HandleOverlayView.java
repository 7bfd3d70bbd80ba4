package app.controlconfig;

import app.net.api.ApiError;
import app.ui.mvp.BaseView;

import com.calnelor.zennorio.http.model.HandleModel;

/**
 * View callbacks for handle lists being cleared, changed, or slot counts updated.
 */
public interface HandleOverlayView extends BaseView {
    void onHandlesCleared();

    void onHandleChanged(HandleModel.HandleBean model);

    void onSlotUpdated(int maxCount, ApiError apiError);

    void onRequestSucceeded();

}
