/*
 * Presenter typed to ChargerPageView, used by the charger page callbacks.
 */
package app.charger;

import app.ui.mvp.BasePresenter;

public class ChargerPageBase extends BasePresenter<ChargerPageView> {
}
