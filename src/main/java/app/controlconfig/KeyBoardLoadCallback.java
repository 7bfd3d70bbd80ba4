/*
 * Handles the keyboard layout load reply for KeyboardViewFactory. The server layout becomes
 * keyboardConfig, and a deep copy becomes currentConfig, which is the copy drawn and edited. A
 * reply without data or list bean changes nothing, and errors are ignored.
 */
package app.controlconfig;

import app.ui.ObjectCopier;
import app.model.response.ApiResponse;
import app.net.api.ApiError;
import app.net.api.BaseCallback;

import com.calnelor.zennorio.http.model.KeyBoardModel;

public class KeyBoardLoadCallback extends BaseCallback {

    public KeyBoardLoadCallback(KeyboardViewFactory keyboardViewFactory) {
        owner = keyboardViewFactory;
    }

    public final KeyboardViewFactory owner;

    @Override
    public void onSuccess(ApiResponse response) {
        KeyBoardModel.KeyBoardListBean dataBean;
        KeyBoardModel keyModel = (KeyBoardModel) response;
        KeyBoardModel.KeyBoardBean data = keyModel.data;
        if (data != null && (dataBean = data.keyBoardListBean) != null) {
            owner.keyboardConfig = dataBean;
            // A separate copy keeps edits to currentConfig out of keyboardConfig, which stays the
            // last server state.
            owner.currentConfig = ObjectCopier.INSTANCE.cloneObj(owner.keyboardConfig);
            owner.callback.clearOverlay();
            owner.addAllKeys(owner.currentConfig);
        }
    }

    @Override
    public void onError(ApiError error) {
    }
}
