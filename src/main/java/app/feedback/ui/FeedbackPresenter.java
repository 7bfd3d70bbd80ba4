package app.feedback.ui;

import app.ui.mvp.BasePresenter;

/**
 * Presenter of FeedBackActivity; ImageUploadTask reports the submit result through it.
 */
public class FeedbackPresenter extends BasePresenter<FeedbackView> {
}
