/*
 * Callback holding a loaded response and passing its data bean to the view's showPage;
 * ChargerPageCallback builds it only when that data is non-null.
 */
package app.charger;

import androidx.annotation.NonNull;

import app.ui.mvp.BasePresenter;

import com.calnelor.zennorio.http.model.ChargerPageModel;

/**
 * Shows a loaded charger page. The callback argument is not kept.
 */
public class ChargerPageLoadedCallback implements BasePresenter.Callback {
    public final ChargerPageModel pageModel;

    public ChargerPageLoadedCallback(ChargerPageCallback callback, ChargerPageModel pageModel) {
        this.pageModel = pageModel;
    }

    @Override
    public void onView(@NonNull Object target) {
        ((ChargerPageView) target).showPage(pageModel.data);
    }
}
