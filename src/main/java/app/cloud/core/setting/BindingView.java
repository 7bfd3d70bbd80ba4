/*
 * Gets the bind list, or the request error, from BindingCallback via AuthPresenter.
 */
package app.cloud.core.setting;

import app.net.api.ApiError;
import app.ui.mvp.BaseView;

import com.calnelor.zennorio.http.model.BindingModel;

public interface BindingView extends BaseView {
    void onBindingLoaded(BindingModel bindingModel);

    void onBindingError(ApiError apiError);
}
