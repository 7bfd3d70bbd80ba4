package app.login;

import app.main.core.mvp.BasePresenter;

public class RealCertPresenter extends BasePresenter<RealCertView> {
}
