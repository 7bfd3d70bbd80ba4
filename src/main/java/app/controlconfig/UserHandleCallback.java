/*
 * Routes the reply to a handle fetch to the presenter. The first event code is 0 for success and 1
 * for failure, and mode picks the request code: mode 0 sends 2 and mode 1 sends 3. Any other mode
 * sends nothing.
 */
package app.controlconfig;

import app.model.response.ApiResponse;
import app.net.api.ApiError;
import app.net.api.BaseCallback;

import com.calnelor.zennorio.http.model.HandleModel;

public class UserHandleCallback extends BaseCallback {

    public final HandleLayoutBuilder builder;
    public final int mode;

    public UserHandleCallback(HandleLayoutBuilder builder, int mode) {
        this.builder = builder;
        this.mode = mode;
    }

    @Override
    public void onSuccess(ApiResponse response) {
        // The cast runs before the switch, so a reply that is not a HandleModel throws even in a
        // mode that sends nothing.
        HandleModel loadModel = (HandleModel) response;
        switch (mode) {
            case 0:
                builder.listener.dispatchEvent(0, 2, loadModel, null);
                break;
            case 1:
                builder.listener.dispatchEvent(0, 3, loadModel, null);
                // Only a successful mode 1 reply sets the flag; nothing here clears it, including
                // the error path.
                OverlayManager.isSessionActive = true;
                break;
        }
    }

    @Override
    public void onError(ApiError error) {
        switch (mode) {
            case 0:
                builder.listener.dispatchEvent(1, 2, null, error);
                break;
            case 1:
                builder.listener.dispatchEvent(1, 3, null, error);
                break;
        }
    }
}
