/*
 * Presenter for LoginView, adding nothing beyond what BasePresenter supplies.
 */
package app.login;

import app.ui.mvp.BasePresenter;

public class LoginPresenter extends BasePresenter<LoginView> {
}
