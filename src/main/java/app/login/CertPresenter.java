/*
 * Presenter for CertView, adding nothing beyond what BasePresenter supplies.
 */
package app.login;

import app.ui.mvp.BasePresenter;

public class CertPresenter extends BasePresenter<CertView> {
}
