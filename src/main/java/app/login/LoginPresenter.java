package app.login;

import app.main.core.mvp.BasePresenter;

public class LoginPresenter extends BasePresenter<LoginView> {
}
