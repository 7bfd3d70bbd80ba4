/*
 * Handles the reply to a keyboard controller save for KeyboardViewFactory. A reply with data shows
 * a success toast. With a completion callback it then runs that callback and asks the owner to
 * save the current layout. Without one, it hands a copy of currentConfig and the returned
 * controller id to the owner's callback and makes a copy of currentConfig the new baseline. A
 * reply without data shows no toast, and an error shows the failure toast.
 */
package app.controlconfig;

import android.widget.Toast;

import app.ui.ObjectCopier;
import app.model.response.ApiResponse;
import app.net.api.ApiError;
import app.net.api.BaseCallback;

import com.calnelor.zennorio.http.model.PostPCControllerResponse;

public class PostControllerCallback extends BaseCallback {

    public PostControllerCallback(KeyboardViewFactory keyboardViewFactory, HandleOverlayPresenter.CompletionCallback completionCallback) {
        owner = keyboardViewFactory;
        callback = completionCallback;
    }

    public final KeyboardViewFactory owner;
    public final HandleOverlayPresenter.CompletionCallback callback;

    @Override
    public void onSuccess(ApiResponse result) {
        PostPCControllerResponse response = (PostPCControllerResponse) result;
        if (response != null && response.data != null) {
            Toast.makeText(owner.context, "保存成功", Toast.LENGTH_LONG).show();
            if (callback != null) {
                // onComplete runs before saveCurrent, and in this branch keyboardConfig is not
                // refreshed.
                callback.onComplete();
                owner.callback.saveCurrent();
            } else {
                // Two separate copies, so the model given to the callback and the new
                // keyboardConfig share nothing with the currentConfig still being edited.
                owner.callback.setModel(ObjectCopier.INSTANCE.cloneObj(owner.currentConfig), response.data.controllerID);
                owner.keyboardConfig = ObjectCopier.INSTANCE.cloneObj(owner.currentConfig);
            }
        }
    }

    @Override
    public void onError(ApiError error) {
        Toast.makeText(owner.context, "保存失败", Toast.LENGTH_LONG).show();
    }
}
