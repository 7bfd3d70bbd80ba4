package app.login;

import app.main.core.mvp.BasePresenter;

public class CertPresenter extends BasePresenter<CertView> {
}
