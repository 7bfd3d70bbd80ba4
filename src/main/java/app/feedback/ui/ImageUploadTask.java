/*
 * Chains the uploads through their callbacks: each successful upload appends its url and calls
 * uploadNext for the next index, and the index past the end triggers submit. A failed or url-less
 * upload reports to the view and stops the chain, so nothing is submitted.
 */
package app.feedback.ui;

import android.text.TextUtils;

import app.helper.FileHelper;
import app.model.response.ApiResponse;
import app.net.api.ApiClient;
import app.net.api.ApiError;
import app.net.api.BaseCallback;

import com.calnelor.zennorio.feedback.FeedBackActivity;
import com.calnelor.zennorio.http.model.ImageUploadModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Submits a feedback: uploads the chosen screenshots one by one (pic/upload), then sends the text,
 * the comma-joined image urls and the type (user/feedback). The result reaches the view through
 * the presenter, on the UI thread.
 */
public class ImageUploadTask implements Runnable {
    public final FeedBackActivity activity;
    public final String content;
    public final int feedbackType;
    public final List<String> paths;
    public final List<String> urls = new ArrayList<>();

    public ImageUploadTask(FeedBackActivity activity, String content) {
        this.activity = activity;
        this.content = content;
        this.feedbackType = activity.feedbackType;
        // Copies the paths and reads the type now, so later changes on the screen don't alter this
        // submission.
        this.paths = new ArrayList<>(activity.imagePaths);
    }

    @Override
    public void run() {
        uploadNext(0);
    }

    public void uploadNext(int index) {
        // With no paths, or all of them skipped, submit runs with no urls.
        if (index >= paths.size()) {
            submit();
            return;
        }
        String path = paths.get(index);
        // Empty paths and paths that aren't files are skipped; for example, paths [a, "", b]
        // upload a and b and submit their two urls joined by a comma.
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            uploadNext(index + 1);
            return;
        }
        ApiClient.InstanceHolder.INSTANCE.getAppApi().uploadImages(FileHelper.imageFormBuilder("file", path).build().parts())
                .enqueue(new BaseCallback<ImageUploadModel>() {
                    @Override
                    public void onSuccess(ImageUploadModel response) {
                        // A reply without a url shows the server's message and ends the task here.
                        if (response.data == null || TextUtils.isEmpty(response.data.url)) {
                            report(view -> view.showMessage(response.mErrorMsg));
                            return;
                        }
                        // urls keep the order of the uploaded paths, since only one upload is in
                        // flight at a time.
                        urls.add(response.data.url);
                        uploadNext(index + 1);
                    }

                    @Override
                    public void onError(ApiError error) {
                        report(view -> view.showError(error));
                    }
                });
    }

    public void submit() {
        ApiClient.InstanceHolder.INSTANCE.getAppApi().submitFeedback(content, TextUtils.join(",", urls), feedbackType)
                .enqueue(new BaseCallback<ApiResponse>() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        report(FeedbackView::onSubmitSuccess);
                    }

                    @Override
                    public void onError(ApiError error) {
                        report(view -> view.showError(error));
                    }
                });
    }

    /**
     * Lets the lambdas take a FeedbackView directly, with report doing the cast.
     */
    public interface ViewAction {
        void run(FeedbackView view);
    }

    public void report(ViewAction action) {
        // The presenter is looked up when the result arrives, and the view call runs on the UI
        // thread only if a view is attached then.
        FeedbackPresenter presenter = (FeedbackPresenter) FeedBackActivity.getPresenter(activity);
        activity.runOnUiThread(() -> presenter.ifViewAttached(view -> action.run((FeedbackView) view)));
    }
}
