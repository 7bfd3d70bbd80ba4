package app.net.api;

import app.main.upload.UploadErrorCallback;
import app.main.upload.UploadPresenter;
import app.main.upload.ProfileUpdateCallback;

import com.calnelor.zennorio.http.model.ImageUploadModel;

/**
 * Handles the image upload result for a profile update. A successful upload with data triggers
 * updateUser, using the returned URL as avatar plus the presenter's nickname, gender and birthday,
 * and its result goes to ProfileUpdateCallback. Errors are posted as UploadErrorCallback to the
 * presenter's resultHandler. target must be an UploadPresenter, or the casts throw
 * ClassCastException.
 */
public final class UploadCallback extends BaseCallback<ImageUploadModel> {

    public final UploadTarget target;

    public UploadCallback(UploadTarget target) {
        this.target = target;
    }

    @Override
    public void onSuccess(ImageUploadModel data) {
        UploadPresenter presenter = (UploadPresenter) target;
        if (data.data != null) {
            // 头像上传成功后更新用户资料
            ApiClient.InstanceHolder.INSTANCE.getAppApi()
                    .updateUser(data.data.url, presenter.nickName, presenter.gender, presenter.birthday)
                    .enqueue(new ProfileUpdateCallback(presenter.resultHandler));
        } else {
            // BaseCallback calls onSuccess only when mCode is 0, so a missing data payload is
            // reported with that code and the server's message.
            onError(new ApiError(data.mCode, data.mErrorMsg));
        }
    }

    @Override
    public void onError(ApiError error) {
        UploadPresenter presenter = (UploadPresenter) target;
        // Posting through resultHandler moves error handling onto that handler's thread.
        presenter.resultHandler.post(new UploadErrorCallback(presenter, error));
    }
}
