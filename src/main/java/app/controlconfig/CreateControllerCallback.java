/*
 * Handles the server reply to creating a controller from a HandleLayoutBuilder, reporting success
 * or failure through the builder's listener.
 */
package app.controlconfig;

import app.model.response.ApiResponse;
import app.net.api.ApiError;
import app.net.api.BaseCallback;
import app.ui.ObjectCopier;

import com.calnelor.zennorio.http.model.PostPCControllerResponse;

public class CreateControllerCallback extends BaseCallback {

    public final HandleLayoutBuilder builder;
    public final HandleOverlayPresenter.CompletionCallback callback;

    public CreateControllerCallback(HandleLayoutBuilder builder, HandleOverlayPresenter.CompletionCallback callback) {
        super();
        this.builder = builder;
        this.callback = callback;
    }

    @Override
    public void onSuccess(ApiResponse response) {
        PostPCControllerResponse data = (PostPCControllerResponse) response;

        // Success is reported as event 0 with the response, and errors go out as event 1 with the
        // error.
        builder.listener.dispatchEvent(0, 1, data, null);

        // With a completion callback, it completes and then saves the current layout. Without one,
        // it binds handleBean to the new controllerID and stores cloneObj's result for handleBean
        // as editingHandle.
        if (callback != null) {
            callback.onComplete();
            builder.listener.saveCurrent();
        } else {
            builder.listener.setModel(builder.handleBean, data.data.controllerID);
            builder.editingHandle = ObjectCopier.INSTANCE.cloneObj(builder.handleBean);
        }
    }

    @Override
    public void onError(ApiError error) {
        builder.listener.dispatchEvent(1, 1, null, error);
    }
}
