/*
 * Callback that shows the empty state; its constructor argument is accepted but not stored.
 */
package app.charger;

import androidx.annotation.NonNull;

import app.ui.mvp.BasePresenter;

public class ChargerPageEmptyCallback implements BasePresenter.Callback {
    public ChargerPageEmptyCallback(ChargerPageCallback callback) {
    }

    @Override
    public void onView(@NonNull Object target) {
        ((ChargerPageView) target).showEmpty();
    }
}
