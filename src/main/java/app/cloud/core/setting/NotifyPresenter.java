package app.cloud.core.setting;

import app.ui.mvp.BasePresenter;
import app.ui.mvp.BaseView;

/**
 * Presenter of MessageNotifyActivity; the screen makes no request of its own.
 */
public class NotifyPresenter extends BasePresenter<BaseView> {
}
