/*
 * Works like the load callback, adding a mode and an index. Mode 0 also passes a third copy of the
 * layout, with index, to the owner's callback before the overlay is cleared and redrawn from
 * currentConfig. Any other mode only redraws. A reply without data is skipped and errors are
 * ignored.
 */
package app.controlconfig;

import app.ui.ObjectCopier;
import app.model.response.ApiResponse;
import app.net.api.ApiError;
import app.net.api.BaseCallback;

import com.calnelor.zennorio.http.model.KeyBoardModel;

public class KeyBoardSelectCallback extends BaseCallback {

    public KeyBoardSelectCallback(KeyboardViewFactory keyboardViewFactory, int mode, int index) {
        owner = keyboardViewFactory;
        this.mode = mode;
        this.index = index;
    }

    public final KeyboardViewFactory owner;
    public final int mode;
    public final int index;

    @Override
    public void onSuccess(ApiResponse response) {
        KeyBoardModel.KeyBoardListBean dataBean;
        KeyBoardModel keyModel = (KeyBoardModel) response;
        KeyBoardModel.KeyBoardBean data = keyModel.data;
        if (data != null && (dataBean = data.keyBoardListBean) != null) {
            owner.keyboardConfig = dataBean;
            owner.currentConfig = ObjectCopier.INSTANCE.cloneObj(owner.keyboardConfig);
            if (mode == 0) {
                // Its own copy, so the model held by the callback shares no objects with
                // keyboardConfig or currentConfig.
                owner.callback.setModel(ObjectCopier.INSTANCE.cloneObj(owner.keyboardConfig), index);
            }
            owner.callback.clearOverlay();
            owner.addAllKeys(owner.currentConfig);
        }
    }

    @Override
    public void onError(ApiError error) {
    }
}
