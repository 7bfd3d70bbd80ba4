/*
 * Handles the reply to a handle save request for HandleLayoutBuilder. It reports event (0, 1) to
 * the presenter on success and (1, 1) with the error on failure.
 */
package app.controlconfig;

import app.ui.ObjectCopier;
import app.model.response.ApiResponse;
import app.net.api.ApiError;
import app.net.api.BaseCallback;

public class HandleSaveCallback extends BaseCallback<ApiResponse> {

    public final HandleLayoutBuilder builder;

    public HandleSaveCallback(HandleLayoutBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void onSuccess(ApiResponse response) {
        // Refreshing the copy makes a later discard restore the saved state instead of the state
        // loaded before the save.
        builder.editingHandle = ObjectCopier.INSTANCE.cloneObj(builder.handleBean);
        // Event codes: 0 marks success and 1 marks this save request. The failure path sends 1, 1.
        builder.listener.dispatchEvent(0, 1, response, null);
    }

    @Override
    public void onError(ApiError error) {
        builder.listener.dispatchEvent(1, 1, null, error);
    }
}
