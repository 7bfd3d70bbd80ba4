package app.controlconfig;

import app.net.api.ApiError;
import app.view.BaseView;

import com.calnelor.zennorio.http.model.HandleModel;

/**
 * View callbacks for handle lists being cleared, changed, or slot counts updated.
 */
public interface HandleCallback3 extends BaseView {
    void onHandlesCleared();

    void onHandleChanged(HandleModel.HandleBean model);

    void onSlotUpdated(int maxCount, ApiError apiError);

}
