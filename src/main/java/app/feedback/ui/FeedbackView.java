package app.feedback.ui;

import app.net.api.ApiError;
import app.ui.mvp.BaseView;

/**
 * Receives ImageUploadTask's upload and submit results on the UI thread.
 */
public interface FeedbackView extends BaseView {
    void showMessage(String message);

    void showError(ApiError error);

    void onSubmitSuccess();
}
