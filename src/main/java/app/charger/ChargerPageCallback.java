/*
 * Routes the result of the charger page request to the presenter's view. A response with data
 * shows the page, while null data or any error both end in showEmpty. Each outcome is wrapped in a
 * callback handed to presenter.ifViewAttached, and that callback casts its target to
 * ChargerPageView.
 */
package app.charger;

import androidx.annotation.NonNull;

import app.ui.mvp.BasePresenter;
import app.net.api.ApiError;
import app.net.api.BaseCallback;

import com.calnelor.zennorio.http.model.ChargerPageModel;

public class ChargerPageCallback extends BaseCallback<ChargerPageModel> {

    public final ChargerPageBase presenter;

    public ChargerPageCallback(ChargerPageBase presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(ChargerPageModel response) {
        if (response.data != null) {
            presenter.ifViewAttached(new ChargerPageLoadedCallback(this, response));
        } else {
            presenter.ifViewAttached(new ChargerPageEmptyCallback(this));
        }
    }

    @Override
    public void onError(ApiError error) {
        presenter.ifViewAttached(new BasePresenter.Callback() {
            @Override
            public void onView(@NonNull Object target) {
                ((ChargerPageView) target).showEmpty();
            }
        });
    }
}
