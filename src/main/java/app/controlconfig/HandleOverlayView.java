package app.controlconfig;

import app.net.api.ApiError;
import app.ui.mvp.BaseView;

import com.calnelor.zennorio.http.model.HandleModel;

/**
 * View callbacks for handle lists being cleared or changed, and for requests that succeed or fail.
 */
public interface HandleOverlayView extends BaseView {
    void onHandlesCleared();

    void onHandleChanged(HandleModel.HandleBean model);

    void onRequestFailed(int requestType, ApiError apiError);

    void onRequestSucceeded();

}
