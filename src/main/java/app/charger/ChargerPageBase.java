package app.charger;

import app.mvp.BasePresenter;

/**
 * Presenter base typed to ChargerPageView, so callbacks can cast their target to it.
 */
public class ChargerPageBase extends BasePresenter<ChargerPageView> {
}
