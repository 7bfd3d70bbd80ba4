package app.main.upload;

import app.net.api.ApiError;
import app.ui.mvp.BaseView;

/**
 * Profile edit screen as its presenter sees it: the result of a save.
 */
public interface EditMyInfoView extends BaseView {
    void onSaveSuccess();

    void onError(ApiError error);
}
