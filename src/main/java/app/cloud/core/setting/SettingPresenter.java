package app.cloud.core.setting;

import app.ui.mvp.BasePresenter;
import app.ui.mvp.BaseView;

/**
 * Presenter of SettingActivity; the screen makes no request of its own.
 */
public class SettingPresenter extends BasePresenter<BaseView> {
}
