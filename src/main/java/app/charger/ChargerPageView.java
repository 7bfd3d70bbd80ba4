/*
 * View contract for the charger page: it shows either a loaded page bean or an empty state.
 */
package app.charger;

import app.ui.mvp.BaseView;

import com.calnelor.zennorio.http.model.ChargerPageModel;

public interface ChargerPageView extends BaseView {

    void showPage(ChargerPageModel.ChargerPageBean pageBean);

    void showEmpty();
}
