/*
 * Presenter for RealCertView, shared by the real-certification and real-info subscribers.
 */
package app.login;

import app.ui.mvp.BasePresenter;

public class RealCertPresenter extends BasePresenter<RealCertView> {
}
