/*
 * Builds the on-screen gamepad overlay inside a RelativeLayout from a handle configuration.
 * loadHandle walks the rocker, direction and key lists and adds one view per entry. Each view is
 * placed by createLayoutParams, which scales the stored x/y by the screen ratio and converts dp to
 * px. Every view gets a remove listener that deletes its entry from the list it came from, so
 * handleBean follows the user's edits while editingHandle keeps the copy to fall back to. All
 * fields are public and are read and written by the presenter and the network callbacks in this
 * package.
 */
package app.controlconfig;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;

import app.ui.ObjectCopier;
import game.controller.config.ControllerEditor;
import app.util.DeviceUtil;

import com.calnelor.zennorio.R;
import com.calnelor.zennorio.http.model.HandleModel;
import com.calnelor.zennorio.widget.ControllerGameHandleTextView;
import com.calnelor.zennorio.widget.handlerocker.LeftAnalogStick;
import com.calnelor.zennorio.widget.handlerocker.RightAnalogStick;

import java.util.List;

/**
 * 游戏手柄布局构建工具类
 * 包含按键、摇杆、方向键等的布局创建逻辑
 */
public class HandleLayoutBuilder {

    /**
     * Must be an Activity once views are placed, because createLayoutParams casts it to Activity
     * to read the screen ratios.
     */
    public Context context;
    public KeyboardEventListener controllerListener;
    public ControllerEditor stickConfig;
    public RelativeLayout container;
    /**
     * Receives dispatchEvent calls from HandleSaveCallback and UserHandleCallback through this
     * builder.
     */
    public HandleOverlayPresenter listener;
    /**
     * Set only at the end of a loadHandle call whose handle and handleListBean are both non-null;
     * an early return keeps the previous value.
     */
    public HandleModel.HandleBean handleBean;
    /**
     * A deep copy of handleBean as it was loaded or last saved; the editor's changes go to
     * handleBean, and exiting without saving shows this copy again.
     */
    public HandleModel.HandleBean editingHandle;
    // 默认手柄与自定义手柄（HandleOverlayPresenter 读取，未缓存时为 null）
    public HandleModel.HandleBean defaultHandleModel;
    public HandleModel.HandleBean customHandleModel;

    // 按键名称列表
    public String[] buttonNames = {"LT", "LB", "RT", "RB", "LS", "RS", "Pause", "Start", "A", "B", "X", "Y", "rocker_l", "rocker_r", "Direction"};

    /**
     * Only stores the references; no view is created until loadHandle or one of the add methods
     * runs.
     */
    public HandleLayoutBuilder(Context context, KeyboardEventListener controllerListener,
                               ControllerEditor stickConfig, RelativeLayout container,
                               HandleOverlayPresenter listener
    ) {
        this.context = context;
        this.controllerListener = controllerListener;
        this.stickConfig = stickConfig;
        this.container = container;
        this.listener = listener;
    }

    /**
     * 添加手柄按键
     */
    public void addKeyButton(HandleModel.KeyBean key, List<HandleModel.KeyBean> buttonList) {
        ControllerGameHandleTextView keyBtn = new ControllerGameHandleTextView(context);
        keyBtn.setHandleKey(key);
        keyBtn.setScanCodeArray(key.scanCodeArray);
        keyBtn.setControllerListener(controllerListener);

        // 设置移除监听器
        keyBtn.setRemoveViewListener(() -> {
            buttonList.remove(key);
            container.removeView(keyBtn);
        });

        // An empty propertyArray gets no type. A null type makes the string switch throw.
        String buttonType = key.propertyArray.length > 0 ? key.propertyArray[0] : "";

        // 根据按键类型设置背景
        switch (buttonType) {
            // A type outside these cases, including the empty string, keeps the view's default
            // background.
            case "A":
            case "B":
            case "X":
            case "Y":
                keyBtn.setBackgroundResource(R.drawable.selector_handle_right);
                break;
            case "Start":
            case "Pause":
            case "LS":
            case "RS":
                keyBtn.setBackgroundResource(R.drawable.selector_handle_base);
                break;
            case "LT":
                keyBtn.setBackgroundResource(R.drawable.selector_handle_lt);
                break;
            case "RT":
                keyBtn.setBackgroundResource(R.drawable.selector_handle_rt);
                break;
            case "LB":
                keyBtn.setBackgroundResource(R.drawable.selector_handle_lb);
                break;
            case "RB":
                keyBtn.setBackgroundResource(R.drawable.selector_handle_rb);
                break;
        }

        // A null textSize also takes the 12sp default, since TextUtils.isEmpty treats null as
        // empty; a non-numeric string makes Float.parseFloat throw NumberFormatException.
        keyBtn.setText(key.text);
        keyBtn.setTextColor(context.getResources().getColor(R.color.c_ffffff));
        keyBtn.setGravity(Gravity.CENTER);

        // 设置字体大小
        if (TextUtils.isEmpty(key.textSize)) {
            keyBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } else {
            keyBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(key.textSize));
        }

        // 添加到容器
        RelativeLayout.LayoutParams params = createLayoutParams(key.width, key.height, key);
        container.addView(keyBtn, params);
    }

    /**
     * 添加摇杆控件
     */
    public void addRockerStick(HandleModel.RockerBean rocker, List<HandleModel.RockerBean> rockerList) {
        // A rocker with no property, or with a type other than rocker_l or rocker_r, gets no view
        // but stays in rockerList.
        if (rocker.propertyArray != null && rocker.propertyArray.length > 0) {
            switch (rocker.propertyArray[0]) {
                case "rocker_l":
                    // 左摇杆
                    LeftAnalogStick leftStick = new LeftAnalogStick(stickConfig, controllerListener, context);
                    leftStick.setBackgroundResource(R.mipmap.icon_handle_direction);
                    leftStick.setHandleRocker(rocker);

                    leftStick.setRemoveViewListener(() -> {
                        rockerList.remove(rocker);
                        container.removeView(leftStick);
                    });

                    RelativeLayout.LayoutParams leftParams = createLayoutParams(rocker.width, rocker.height, rocker);
                    container.addView(leftStick, leftParams);
                    break;

                case "rocker_r":
                    // 右摇杆
                    RightAnalogStick rightStick = new RightAnalogStick(stickConfig, controllerListener, context);
                    rightStick.setBackgroundResource(R.mipmap.icon_handle_direction);
                    rightStick.setHandleRocker(rocker);
                    rightStick.setRemoveViewListener(() -> {
                        rockerList.remove(rocker);
                        container.removeView(rightStick);
                    });

                    RelativeLayout.LayoutParams rightParams = createLayoutParams(rocker.width, rocker.height, rocker);
                    container.addView(rightStick, rightParams);
                    break;
            }
        }
    }

    /**
     * 添加方向键
     */
    public void addDirectionPad(HandleModel.DirectionBean direction, List<HandleModel.DirectionBean> directionList) {
        // The listener is set on the pad and on each of its four arms, so presses on any arm reach
        // the same KeyboardEventListener.
        HandleDirectionView directionView = new HandleDirectionView(context);
        directionView.controllerListener = controllerListener;
        directionView.leftClick.setControllerListener(controllerListener);
        directionView.topClick.setControllerListener(controllerListener);
        directionView.rightClick.setControllerListener(controllerListener);
        directionView.bottomClick.setControllerListener(controllerListener);
        directionView.directionBean = direction;
        // Same removal rule as the other controls: the entry leaves the handle's directionList and
        // the view leaves the container.
        directionView.deleteListener = () -> {
            directionList.remove(direction);
            container.removeView(directionView);
        };

        RelativeLayout.LayoutParams params = createLayoutParams(direction.width, direction.height, direction);
        container.addView(directionView, params);
    }

    /**
     * 加载手柄配置数据并构建布局
     *
     * @param gameId     游戏ID
     * @param handleBean 手柄配置数据
     */
    public void loadHandle(int gameId, HandleModel.HandleBean handleBean) {
        // The copy is made and given the gameId before the null checks. A handle with no lists
        // still leaves an editing copy tagged with the game; a null handle leaves a null copy.
        this.editingHandle = ObjectCopier.INSTANCE.cloneObj(handleBean);
        if (this.editingHandle != null) {
            this.editingHandle.gameId = gameId;
        }
        if (handleBean == null) {
            return;
        }

        HandleModel.HandleListBean handleListBean = handleBean.handleListBean;
        if (handleListBean == null) {
            return;
        }

        // 获取所有按钮配置列表
        List<HandleModel.KeyBean> buttonList = handleListBean.keyList;
        List<HandleModel.DirectionBean> directionList = handleListBean.directionList;
        List<HandleModel.RockerBean> rockerList = handleListBean.rockerList;

        // 添加摇杆
        if (rockerList != null && rockerList.size() > 0) {
            for (HandleModel.RockerBean rocker : rockerList) {
                addRockerStick(rocker, rockerList);
            }
        }

        // 添加方向键
        if (directionList != null && directionList.size() > 0) {
            for (HandleModel.DirectionBean direction : directionList) {
                addDirectionPad(direction, directionList);
            }
        }

        // 添加手柄按键
        if (buttonList != null && buttonList.size() > 0) {
            for (HandleModel.KeyBean key : buttonList) {
                addKeyButton(key, buttonList);
            }
        }
        // The gameId is stamped on the original only after all views exist, and on the copy
        // earlier, so both carry the same id.
        handleBean.gameId = gameId;
        this.handleBean = handleBean;
    }

    /**
     * 创建LayoutParams的工具方法
     *
     * @param width   宽度（dp）
     * @param height  高度（dp）
     * @param element 布局元素（用于设置位置）
     * @return RelativeLayout.LayoutParams
     */
    public final RelativeLayout.LayoutParams createLayoutParams(int width, int height, HandleModel.HandleBaseBean element) {
        // WRAP_CONTENT is used only when both sizes are -1; a single -1 still goes through dpToPx
        // as a fixed size.
        RelativeLayout.LayoutParams params;

        if (width == -1 && height == -1) {
            // 使用WRAP_CONTENT
            params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
        } else {
            // 使用固定尺寸
            params = new RelativeLayout.LayoutParams(
                    DeviceUtil.dpToPx(context, width),
                    DeviceUtil.dpToPx(context, height)
            );
        }

        // 设置位置（考虑屏幕适配）
        element.showX = (int) (element.x * DeviceUtil.getScreenWidthRatio((Activity) context));
        element.showY = (int) (element.y * DeviceUtil.getScreenHeightRatio((Activity) context));
        params.leftMargin = DeviceUtil.dpToPx(context, element.showX);
        params.topMargin = DeviceUtil.dpToPx(context, element.showY);

        return params;
    }
}
