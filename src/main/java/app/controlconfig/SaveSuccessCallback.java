/*
 * Handles a keyboard save reply. On success it shows a toast and makes a copy of currentConfig the
 * new keyboardConfig baseline; on failure it only shows a toast.
 */
package app.controlconfig;

import android.widget.Toast;

import app.ui.ObjectCopier;
import app.model.response.ApiResponse;
import app.net.api.ApiError;
import app.net.api.BaseCallback;

public class SaveSuccessCallback extends BaseCallback<ApiResponse> {

    public final KeyboardViewFactory owner;

    public SaveSuccessCallback(KeyboardViewFactory keyboardViewFactory) {
        this.owner = keyboardViewFactory;
    }

    @Override
    public void onSuccess(ApiResponse response) {
        Toast.makeText(owner.context, "保存成功", Toast.LENGTH_LONG).show();
        // A copy rather than the same object, so later edits to currentConfig do not change the
        // saved baseline.
        owner.keyboardConfig = ObjectCopier.INSTANCE.cloneObj(owner.currentConfig);
    }

    @Override
    public void onError(ApiError error) {
        Toast.makeText(owner.context, "保存失败", Toast.LENGTH_LONG).show();
    }
}
