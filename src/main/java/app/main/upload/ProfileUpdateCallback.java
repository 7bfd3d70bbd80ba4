/*
 * Turns the profile update response into messages on the given Handler, so the presenter handles
 * the result on that handler's thread.
 */
package app.main.upload;

import android.os.Handler;

import app.model.response.ApiResponse;
import app.net.api.ApiError;
import app.net.api.BaseCallback;

/**
 * Result of the profile update, sent to the presenter's result handler.
 */
public class ProfileUpdateCallback extends BaseCallback<ApiResponse> {
    public final Handler resultHandler;

    public ProfileUpdateCallback(Handler resultHandler) {
        this.resultHandler = resultHandler;
    }

    @Override
    public void onSuccess(ApiResponse response) {
        // Message 1 means the profile was saved.
        resultHandler.sendEmptyMessage(1);
    }

    @Override
    public void onError(ApiError error) {
        // Message 2 carries the ApiError as obj, which the receiver casts back.
        resultHandler.obtainMessage(2, error).sendToTarget();
    }
}
