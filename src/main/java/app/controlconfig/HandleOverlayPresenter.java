/*
 * Presenter for the control-overlay editor: it keeps the selected model and rebuilds the overlay
 * children of container, either from keyboard configs through keyboardFactory or from gamepad
 * handles through handleManager. Most rebuild paths call clearOverlay first, so old key views are
 * gone before new ones are added. Loads that are not cached are enqueued through ApiClient, with
 * callbacks that receive the same factory or builder and a mode number. A model already cached on
 * those objects skips the request and goes straight to the view. dispatchEvent sends request
 * outcomes to the attached view by request type and by success or error.
 */
package app.controlconfig;

import android.view.View;
import android.widget.RelativeLayout;

import app.ui.ObjectCopier;
import app.ui.mvp.BasePresenter;
import app.ui.mvp.BaseView;
import app.model.response.ApiResponse;
import app.model.response.EmptyResponse;
import app.net.api.ApiClient;
import app.net.api.ApiError;

import com.calnelor.zennorio.http.model.HandleModel;
import com.calnelor.zennorio.http.model.KeyBoardModel;
import com.calnelor.yokaplayer.view.YokaCaptureGLSurfaceView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class HandleOverlayPresenter extends BasePresenter<HandleOverlayView> {

    /**
     * Holds two keyboard configs: keyboardConfig is the saved baseline and currentConfig is the
     * working copy drawn on screen. resetToBackup and saveCurrent refill them with clones, so
     * edits to currentConfig never reach the baseline.
     */
    public KeyboardViewFactory keyboardFactory;
    public HandleLayoutBuilder handleManager;
    public RelativeLayout container;
    /**
     * Mirrors the selection; setModel writes selectedIndex and handleType into it.
     */
    public RenderOptions options;
    /**
     * Read only by saveCurrent, which acts on a HandleBean or a KeyBoardListBean and ignores
     * anything else.
     */
    public EmptyResponse currentModel;
    /**
     * -1 means no selection, the same starting value RenderOptions uses.
     */
    public int selectedIndex = -1;

    /**
     * currentModel and selectedIndex are always updated, but handleType changes only for the two
     * known model types (1 for a handle, 0 for a keyboard list); a null or other model leaves the
     * previous handleType in options.
     */
    public void setModel(EmptyResponse model, int index) {
        currentModel = model;
        selectedIndex = index;
        options.selectedIndex = index;
        if (model instanceof HandleModel.HandleBean) {
            options.handleType = 1;
        } else if (model instanceof KeyBoardModel.KeyBoardListBean) {
            options.handleType = 0;
        }
    }

    /**
     * Unlike fetchHandle, this does not call clearOverlay before the request.
     */
    public void requestConfig(int controllerId, int operationType, int mode) {
        // The result goes to KeyBoardSelectCallback with the same factory, mode and controllerId.
        ApiClient.InstanceHolder.INSTANCE.getAppApi().getPoolKeyboard(controllerId, operationType)
                .enqueue(new KeyBoardSelectCallback(keyboardFactory, mode, controllerId));
    }

    /**
     * Throws away edits by redrawing from a fresh clone of the baseline; the clone keeps the next
     * round of edits from changing keyboardConfig itself.
     */
    public void resetToBackup() {
        clearOverlay();
        keyboardFactory.currentConfig = ObjectCopier.INSTANCE.cloneObj(keyboardFactory.keyboardConfig);
        keyboardFactory.addAllKeys(keyboardFactory.currentConfig);
    }

    /**
     * Walks from the last child down to index 1, so each removeView only shifts children that were
     * already visited; with 4 children, i takes 3, 2, 1. Children of the surface view type are
     * kept wherever they sit.
     */
    public void clearOverlay() {
        // The child at index 0 is always kept
        for (int i = container.getChildCount() - 1; i > 0; i--) {
            View child = container.getChildAt(i);
            if (!(child instanceof YokaCaptureGLSurfaceView)) {
                container.removeView(child);
            }
        }
    }

    /**
     * Applies the selected model. For a keyboard list, the baseline and the working copy each get
     * their own clone, so a later resetToBackup returns to this saved state. For a handle, the
     * builder loads it under the handle's own gameId. For null or any other type nothing happens,
     * and the overlay is not cleared either.
     */
    public void saveCurrent() {
        if (!(currentModel instanceof HandleModel.HandleBean)) {
            if (currentModel instanceof KeyBoardModel.KeyBoardListBean) {
                KeyBoardModel.KeyBoardListBean keyModel = (KeyBoardModel.KeyBoardListBean) currentModel;
                clearOverlay();
                keyboardFactory.currentConfig = ObjectCopier.INSTANCE.cloneObj(keyModel);
                keyboardFactory.keyboardConfig = ObjectCopier.INSTANCE.cloneObj(keyModel);
                keyboardFactory.addAllKeys(keyboardFactory.currentConfig);
            }
        } else {
            HandleModel.HandleBean handleModel = (HandleModel.HandleBean) currentModel;
            clearOverlay();
            handleManager.loadHandle(handleModel.gameId, handleModel);
        }
    }

    /**
     * The overlay is cleared in both branches. With no cached baseline, the keyboard detail is
     * fetched and handed to KeyBoardLoadCallback; otherwise the cached currentConfig is redrawn
     * without a request, keeping any unsaved edits.
     */
    public void loadOrReset(int gameId) {
        clearOverlay();
        if (keyboardFactory.keyboardConfig == null) {
            ApiClient.InstanceHolder.INSTANCE.getAppApi().getKeyboardDetail(gameId, 0)
                    .enqueue(new KeyBoardLoadCallback(keyboardFactory));
        } else {
            keyboardFactory.addAllKeys(keyboardFactory.currentConfig);
        }
    }

    // Builds the default gamepad layout from the enabled key names
    public void buildDefaultLayout(int gameId) {
        HandleModel.HandleBean handleBean = new HandleModel.HandleBean();
        HandleModel.HandleListBean handleListBean = new HandleModel.HandleListBean();
        ArrayList<HandleModel.KeyBean> keys = new ArrayList<>();
        ArrayList directions = new ArrayList<>();
        ArrayList rockers = new ArrayList<>();
        for (String keyName : handleManager.buttonNames) {
            // All three beans are created on every pass, but only the one matching the case is
            // added to a list.
            HandleModel.KeyBean keyBean = new HandleModel.KeyBean();
            HandleModel.HandleBaseBean rocker = new HandleModel.RockerBean();
            HandleModel.HandleBaseBean direction = new HandleModel.DirectionBean();
            switch (keyName) {
                case "LT":
                    {
                        keyBean.text = keyName;
                        keyBean.propertyArray = new String[]{"LT"};
                        // Shoulder, stick and menu keys use text size 12f; the A, B, X and Y face
                        // keys use 20f.
                        keyBean.textSize = "12f";
                        keyBean.scanCodeArray = new int[]{4369};
                        keyBean.height = 57;
                        keyBean.width = 57;
                        keyBean.x = 34;
                        keyBean.y = 60;
                        keys.add(keyBean);
                        break;
                    }
                case "LB":
                    {
                        keyBean.text = keyName;
                        keyBean.propertyArray = new String[]{"LB"};
                        keyBean.textSize = "12f";
                        keyBean.scanCodeArray = new int[]{256};
                        keyBean.height = 57;
                        keyBean.width = 57;
                        keyBean.x = 92;
                        keyBean.y = 107;
                        keys.add(keyBean);
                        break;
                    }
                case "RT":
                    {
                        keyBean.text = keyName;
                        keyBean.propertyArray = new String[]{"RT"};
                        keyBean.textSize = "12f";
                        keyBean.scanCodeArray = new int[]{8738};
                        keyBean.height = 57;
                        keyBean.width = 57;
                        keyBean.x = 548;
                        keyBean.y = 60;
                        keys.add(keyBean);
                        break;
                    }
                case "RB":
                    {
                        keyBean.text = keyName;
                        keyBean.propertyArray = new String[]{"RB"};
                        keyBean.textSize = "12f";
                        keyBean.scanCodeArray = new int[]{512};
                        keyBean.height = 57;
                        keyBean.width = 57;
                        keyBean.x = 490;
                        keyBean.y = 107;
                        keys.add(keyBean);
                        break;
                    }
                case "LS":
                    {
                        keyBean.text = keyName;
                        keyBean.propertyArray = new String[]{"LS"};
                        keyBean.textSize = "12f";
                        keyBean.scanCodeArray = new int[]{64};
                        keyBean.height = 43;
                        keyBean.width = 43;
                        keyBean.x = 34;
                        keyBean.y = 162;
                        keys.add(keyBean);
                        break;
                    }
                case "RS":
                    {
                        keyBean.text = keyName;
                        keyBean.propertyArray = new String[]{"RS"};
                        keyBean.textSize = "12f";
                        keyBean.scanCodeArray = new int[]{128};
                        keyBean.height = 43;
                        keyBean.width = 43;
                        keyBean.x = 563;
                        keyBean.y = 162;
                        keys.add(keyBean);
                        break;
                    }
                case "Pause":
                    {
                        keyBean.text = keyName;
                        keyBean.propertyArray = new String[]{"Pause"};
                        keyBean.textSize = "12f";
                        keyBean.scanCodeArray = new int[]{32};
                        keyBean.height = 43;
                        keyBean.width = 43;
                        keyBean.x = 167;
                        keyBean.y = 34;
                        keys.add(keyBean);
                        break;
                    }
                case "Start":
                    {
                        keyBean.text = keyName;
                        keyBean.propertyArray = new String[]{"Start"};
                        keyBean.textSize = "12f";
                        keyBean.scanCodeArray = new int[]{16};
                        keyBean.height = 43;
                        keyBean.width = 43;
                        keyBean.x = 429;
                        keyBean.y = 34;
                        keys.add(keyBean);
                        break;
                    }
                case "A":
                    {
                        keyBean.text = keyName;
                        keyBean.propertyArray = new String[]{"A"};
                        keyBean.textSize = "20f";
                        keyBean.scanCodeArray = new int[]{4096};
                        keyBean.height = 57;
                        keyBean.width = 57;
                        keyBean.x = 487;
                        keyBean.y = 285;
                        keys.add(keyBean);
                        break;
                    }
                case "B":
                    {
                        keyBean.text = keyName;
                        keyBean.propertyArray = new String[]{"B"};
                        keyBean.textSize = "20f";
                        keyBean.scanCodeArray = new int[]{8192};
                        keyBean.height = 57;
                        keyBean.width = 57;
                        keyBean.x = 536;
                        keyBean.y = 237;
                        keys.add(keyBean);
                        break;
                    }
                case "X":
                    {
                        keyBean.text = keyName;
                        keyBean.propertyArray = new String[]{"X"};
                        keyBean.textSize = "20f";
                        keyBean.scanCodeArray = new int[]{16384};
                        keyBean.height = 57;
                        keyBean.width = 57;
                        keyBean.x = 439;
                        keyBean.y = 237;
                        keys.add(keyBean);
                        break;
                    }
                case "Y":
                    {
                        keyBean.text = keyName;
                        keyBean.propertyArray = new String[]{"Y"};
                        keyBean.textSize = "20f";
                        keyBean.scanCodeArray = new int[]{-32768};
                        keyBean.height = 57;
                        keyBean.width = 57;
                        keyBean.x = 487;
                        keyBean.y = 188;
                        keys.add(keyBean);
                        break;
                    }
                // Rocker and direction entries get only a property, a size and a position, with no
                // text or scan code.
                case "rocker_l":
                    {
                        rocker.propertyArray = new String[]{"rocker_l"};
                        rocker.height = 112;
                        rocker.width = 112;
                        rocker.x = 33;
                        rocker.y = 224;
                        rockers.add(rocker);
                        break;
                    }
                case "Direction":
                    {
                        direction.propertyArray = new String[]{"Direction"};
                        direction.height = 100;
                        direction.width = 100;
                        direction.x = 168;
                        direction.y = 241;
                        directions.add(direction);
                        break;
                    }
                default:
                    break;
            }
        }
        // All three lists are set even when empty, so loadHandle receives empty lists rather than
        // nulls for absent control kinds.
        handleListBean.keyList = keys;
        handleListBean.rockerList = rockers;
        handleListBean.directionList = directions;
        handleBean.handleListBean = handleListBean;
        // gameId is never set on the new HandleBean; it is passed to loadHandle separately.
        handleManager.loadHandle(gameId, handleBean);
    }

    /**
     * Shows the default mapping. The cached defaultHandleModel goes straight to the view;
     * otherwise it is fetched with 0 as the second argument, and the same 0 is given to
     * UserHandleCallback, just as onModeChanged uses 1 for the custom mapping.
     */
    public void loadKeyMapping(int gameId) {
        clearOverlay();
        if (handleManager.defaultHandleModel == null) {
            ApiClient.InstanceHolder.INSTANCE.getAppApi().getUserHandpadDetail(gameId, 0)
                    .enqueue(new UserHandleCallback(handleManager, 0));
        } else {
            ifViewAttached(view -> ((HandleOverlayView) view).onHandleChanged(handleManager.defaultHandleModel));
        }
    }

    /**
     * Mode 2 shows the custom handle, but does nothing at all, not even clearing, while
     * OverlayManager.isSessionActive is true. Mode 3 always shows editingHandle. Any other mode
     * has no effect.
     */
    public void onModeChanged(int gameId, int mode) {
        switch (mode) {
            case 2:
                if (!OverlayManager.isSessionActive) {
                    clearOverlay();
                    if (handleManager.customHandleModel != null) {
                        ifViewAttached(view -> ((HandleOverlayView) view).onHandleChanged(handleManager.customHandleModel));
                    } else {
                        ApiClient.InstanceHolder.INSTANCE.getAppApi().getUserHandpadDetail(gameId, 1)
                                .enqueue(new UserHandleCallback(handleManager, 1));
                    }
                }
                break;
            case 3:
                clearOverlay();
                ifViewAttached(view -> ((HandleOverlayView) view).onHandleChanged(handleManager.editingHandle));
                break;
        }
    }

    public void fetchHandle(int controllerId, int operationType, int mode) {
        // The overlay is cleared before the request, so it stays empty until HandleSelectCallback
        // responds.
        clearOverlay();
        ApiClient.InstanceHolder.INSTANCE.getAppApi().getHandpadDetail(controllerId, operationType)
                .enqueue(new HandleSelectCallback(handleManager, mode, controllerId));
    }

    /**
     * variant 0 is the success path, which reads response; any other variant is the error path,
     * which passes error to a dispatcher. Types 2 and 3 both need response to be a HandleModel on
     * success and differ only in their error dispatcher. An unknown requestType is ignored.
     */
    public void dispatchEvent(int variant, int requestType, ApiResponse response, ApiError error) {
        switch (requestType) {
            case 1:
                if (variant == 0) {
                    // Reads viewRef directly; a null reference or a cleared referent both skip the
                    // call, the same outcome ifViewAttached gives in the other branches.
                    WeakReference<HandleOverlayView> ref = viewRef;
                    BaseView view;
                    if (ref == null) {
                        view = null;
                    } else {
                        view = ref.get();
                    }
                    if (view != null) {
                        ((HandleOverlayView) view).onRequestSucceeded();
                    }
                } else {
                    ifViewAttached(new SaveErrorDispatcher(error));
                }
                break;
            case 2:
                if (variant == 0) {
                    HandleModel model = (HandleModel) response;
                    ifViewAttached(new HandleDataAcceptor(model));
                } else {
                    ifViewAttached(new LoadErrorDispatcher(error));
                }
                break;
            case 3:
                if (variant == 0) {
                    HandleModel model = (HandleModel) response;
                    ifViewAttached(new HandleDataAcceptor(model));
                } else {
                    ifViewAttached(new ErrorDispatcher(error));
                }
                break;
        }
    }

    public interface CompletionCallback {
        void onComplete();
    }
}
