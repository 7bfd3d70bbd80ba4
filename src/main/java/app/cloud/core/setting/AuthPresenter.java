package app.cloud.core.setting;

import app.ui.mvp.BasePresenter;

/**
 * Presenter of AuthAccountActivity; BindingCallback hands the bind list to its view.
 */
public class AuthPresenter extends BasePresenter<BindingView> {
}
