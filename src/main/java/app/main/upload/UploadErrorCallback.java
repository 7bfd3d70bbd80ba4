package app.main.upload;

import app.net.api.ApiError;

/**
 * Tells the profile edit screen that the save failed.
 */
public class UploadErrorCallback implements Runnable {
    public final UploadPresenter presenter;
    public final ApiError error;

    public UploadErrorCallback(UploadPresenter presenter, ApiError error) {
        this.presenter = presenter;
        this.error = error;
    }

    @Override
    public void run() {
        presenter.ifViewAttached(view -> ((EditMyInfoView) view).onError(error));
    }
}
