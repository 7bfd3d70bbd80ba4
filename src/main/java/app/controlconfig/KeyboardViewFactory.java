/*
 * Builds the on-screen views of a keyboard layout from its config beans and places them in a
 * RelativeLayout. addAllKeys passes each bean to the matching add method. That method creates the
 * view, styles it by scan code or direction type, and positions it through buildLayoutParams. Each
 * view's remove callback deletes its bean from currentConfig and its view from the container. Each
 * rocker gets a RockerDirectionHandler, which calls sendDirectionKeys to release the old
 * direction's keys before pressing the new ones.
 */
package app.controlconfig;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;

import app.util.DeviceUtil;

import com.calnelor.zennorio.R;
import com.calnelor.zennorio.http.model.KeyBoardModel.KeyBoardBaseBean;
import com.calnelor.zennorio.http.model.KeyBoardModel.KeyBoardListBean;
import com.calnelor.zennorio.http.model.KeyBoardModel.KeyBoardMouseBean;
import com.calnelor.zennorio.http.model.KeyBoardModel.KeyBoardRockerBean;
import com.calnelor.zennorio.http.model.KeyBoardModel.KeyBoardTextBean;
import com.calnelor.zennorio.widget.GameKeyBoardTextView;
import com.calnelor.zennorio.widget.RockerView;

import java.util.ArrayList;
import java.util.List;

public class KeyboardViewFactory {

    /**
     * Handed to every created view and to each rocker's handler, so all key toggles reach it.
     */
    public KeyboardToggleListener controller;
    public Context context;
    public RelativeLayout container;
    public KeyBoardListBean keyboardConfig;
    /**
     * The layout whose lists the remove callbacks edit. It must be non-null before any view asks
     * to be removed.
     */
    public KeyBoardListBean currentConfig;
    public HandleOverlayPresenter callback;

    public KeyboardViewFactory(Context context,
                               KeyboardToggleListener controller,
                               RelativeLayout container,
                               HandleOverlayPresenter callback) {
        this.context = context;
        this.controller = controller;
        this.container = container;
        this.callback = callback;
    }

    /** 遍历列表逐个添加 */
    public final void addAllKeys(KeyBoardListBean bean) {

        // A null layout adds nothing, and null lists inside it are skipped. Views are added in
        // list order with text keys first, so rockers added later draw above the earlier keys.
        if (bean == null) {
            return;
        }

        // -------- 文本键列表 --------
        List<KeyBoardTextBean> textList = bean.textKeyList;
        if (textList != null) {
            for (int i = 0; i < textList.size(); i++) {
                addTextKey(textList.get(i));
            }
        }

        // -------- 鼠标键列表 --------
        List<KeyBoardMouseBean> mouseList = bean.mouseKeyList;
        if (mouseList != null) {
            for (int i = 0; i < mouseList.size(); i++) {
                addMouseKey(mouseList.get(i));
            }
        }

        // -------- 摇杆列表 --------
        List<KeyBoardRockerBean> rockerList = bean.rockerKeyList;
        if (rockerList != null) {
            for (int i = 0; i < rockerList.size(); i++) {
                addRockerKey(rockerList.get(i));
            }
        }
    }


    /** 添加一个“键盘键”（KeyBoardTextBean） */
    public final void addTextKey(KeyBoardTextBean configBean) {
        if (configBean == null) {
            return;
        }

        GameKeyBoardTextView textView = new GameKeyBoardTextView(context);
        textView.setScanCodeArray(configBean.scanCodeArray);
        textView.setControllerListener(controller);
        textView.setKeyBoard(configBean);

        // The callback removes this bean by equality from currentConfig, not from the bean that
        // was passed to addAllKeys.
        textView.setRemoveViewListener(() -> {
            currentConfig.textKeyList.remove(configBean);
            container.removeView(textView);
        });

        // ======= 宽高（dp → px）========
        int widthPx = DeviceUtil.dpToPx(context, configBean.width);
        int heightPx = DeviceUtil.dpToPx(context, configBean.height);

        // The font size follows the key width in dp: a width of 58 gives 58 / 4 - 2 = 12.5 dp.
        float textSize = (configBean.width / 4f) - 2;

        // 默认样式
        int selectBg = R.mipmap.select_keyboard_background;
        int normalBg = R.mipmap.normal_keyboard_background;
        int selector = R.drawable.selector_keyboard_background;

        // 若是方向键进行特殊配置
        if (configBean.scanCodeArray.size() == 1) {
            if (configBean.scanCodeArray.get(0) == 80) {
                selectBg = R.mipmap.config_keyboard_left_select;
                normalBg = R.mipmap.config_keyboard_left_normal;
                selector = R.drawable.selector_config_keyboard_left;

            } else if (configBean.scanCodeArray.get(0) == 82) {
                selectBg = R.mipmap.config_keyboard_up_select;
                normalBg = R.mipmap.config_keyboard_up_normal;
                selector = R.drawable.selector_config_keyboard_up;

            } else if (configBean.scanCodeArray.get(0) == 79) {
                selectBg = R.mipmap.config_keyboard_right_select;
                normalBg = R.mipmap.config_keyboard_right_normal;
                selector = R.drawable.selector_config_keyboard_right;

            } else if (configBean.scanCodeArray.get(0) == 81) {
                selectBg = R.mipmap.config_keyboard_down_select;
                normalBg = R.mipmap.config_keyboard_down_normal;
                selector = R.drawable.selector_config_keyboard_down;

            } else {
                textView.setText(configBean.text);
                textView.setTextColor(context.getResources().getColor(R.color.c_ffffff));
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            }

        } else {
            textView.setText(configBean.text);
            textView.setTextColor(context.getResources().getColor(R.color.c_ffffff));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        }
        textView.normalBackground = selectBg;
        textView.pressedBackground = normalBg;
        textView.setBackgroundResource(selector);

        // 设置padding
        int padding = DeviceUtil.dpToPx(context, 10.0F);
        // The 10 dp padding on every side and the limit of 4 ems keep the label inside the key's
        // bounds.
        textView.setPadding(padding, padding, padding, padding);
        textView.setMaxEms(4);

        RelativeLayout.LayoutParams lp = buildLayoutParams(widthPx, heightPx, configBean);

        container.addView(textView, lp);
    }

    /** 添加一个鼠标键（KeyBoardMouseBean） */
    public final void addMouseKey(KeyBoardMouseBean configBean) {

        if (configBean == null) {
            return;
        }

        GameKeyBoardTextView mouseView = new GameKeyBoardTextView(context);

        // The view takes a list of scan codes, so the mouse bean's single code is wrapped in a
        // one-element list.
        ArrayList<Integer> scanCode = new ArrayList<>();
        scanCode.add(configBean.scanCode);

        mouseView.setScanCodeArray(scanCode);
        mouseView.setControllerListener(controller);
        mouseView.setKeyBoard(configBean);

        mouseView.setRemoveViewListener(() -> {
            currentConfig.mouseKeyList.remove(configBean);
            container.removeView(mouseView);
        });

        // Codes 10000 to 10004 each get their own image pair and selector. Any other code leaves
        // the view without a background set here, though it is still added.
        int widthPx = DeviceUtil.dpToPx(context, configBean.width);
        int heightPx = DeviceUtil.dpToPx(context, configBean.height);

        // 根据scanCode区分左键、右键及滚轮
        if (
                configBean.scanCode == 10000) {
            mouseView.normalBackground = R.mipmap.icon_select_left_mouse;
            mouseView.pressedBackground = R.mipmap.icon_normal_left_mouse;
            mouseView.setBackgroundResource(R.drawable.selector_left_mouse);
        } else if (
                configBean.scanCode == 10001) {
            mouseView.normalBackground = R.mipmap.icon_select_right_mouse;
            mouseView.pressedBackground = R.mipmap.icon_normal_right_mouse;
            mouseView.setBackgroundResource(R.drawable.selector_right_mouse);
        } else if (
                configBean.scanCode == 10002) {
            mouseView.normalBackground = R.mipmap.icon_selector_config_wheel_up;
            mouseView.pressedBackground = R.mipmap.icon_config_wheel_up;
            mouseView.setBackgroundResource(R.drawable.selector_up_wheel);
        } else if (
                configBean.scanCode == 10003) {
            mouseView.normalBackground = R.mipmap.icon_selector_config_wheel_down;
            mouseView.pressedBackground = R.mipmap.icon_config_wheel_down;
            mouseView.setBackgroundResource(R.drawable.selector_down_wheel);
        } else if (
                configBean.scanCode == 10004) {
            mouseView.normalBackground = R.mipmap.icon_selector_config_wheel_middle;
            mouseView.pressedBackground = R.mipmap.icon_config_wheel_middle;
            mouseView.setBackgroundResource(R.drawable.selector_click_wheel);
        }

        RelativeLayout.LayoutParams lp = buildLayoutParams(widthPx, heightPx, configBean);

        container.addView(mouseView, lp);
    }

    /** 添加一个已存在的摇杆（KeyBoardRockerBean） */
    public final void addRockerKey(KeyBoardRockerBean configBean) {

        if (configBean == null) {
            return;
        }

        // No attribute set is passed, so the rocker's styling comes only from the calls below.
        RockerView rockerView = new RockerView(context, null);
        rockerView.setRockerBean(configBean);

        // Removal edits currentConfig's rocker list in the same way as the key views. Direction
        // types 0 and 1 choose the area image below, and any other type keeps the view's own
        // images.
        rockerView.setRemoveListener(() -> {
            currentConfig.rockerKeyList.remove(configBean);
            container.removeView(rockerView);
        });

        // ===== 样式 =====
        if (
                configBean.directionType == 0) {
            rockerView.setAreaBackground(R.mipmap.rocker_background);
            rockerView.setRockerBackground(R.mipmap.rocker_move_background);

        } else if (
                configBean.directionType == 1) {
            rockerView.setAreaBackground(R.mipmap.rocker_direction_background);
            rockerView.setRockerBackground(R.mipmap.rocker_move_background);
        }

        int widthPx = DeviceUtil.dpToPx(context, configBean.width);
        int heightPx = DeviceUtil.dpToPx(context, configBean.height);
        // The knob radius is a sixth of the width in pixels, using integer division: 150 px gives
        // 150 / 3 / 2 = 25.
        rockerView.setRockerRadius(widthPx / 3 / 2);

        RelativeLayout.LayoutParams lp = buildLayoutParams(widthPx, heightPx, configBean);

        // 设置摇杆模式
        rockerView.setCallBackMode(RockerView.CallBackMode.CALL_BACK_MODE_MOVE);

        // 8方向模式
        RockerDirectionHandler directionHandler = new RockerDirectionHandler(this, controller, configBean.directionType);
        // The handler receives directionType, so 0 sends the WASD codes and 1 the
        // arrow codes. Eight-way mode lets diagonals reach it.
        rockerView.directionMode = RockerView.DirectionMode.DIRECTION_8;
        // Each rocker gets its own handler, so each one tracks its own current direction. The
        // handler starts at centre, so its first move releases nothing.
        rockerView.directionListener = directionHandler;

        container.addView(rockerView, lp);
    }

    /** 释放指定方向对应的按键（deviceType：0=WASD 键，1=方向键） */
    public static void sendDirectionKeys(KeyboardViewFactory factory, KeyboardToggleListener controller, RockerView.Direction direction, int deviceType) {
        // Sends releases (false) for the keys that the given direction holds: one key for a
        // straight direction, two for a diagonal, with down or up released first. deviceType 0
        // uses codes 4, 7, 22 and 26, and 1 uses 80, 79, 81 and 82. Any other deviceType sends
        // nothing. For example, DIRECTION_UP_LEFT with deviceType 1 releases 82 and then 80.
        switch (direction) {
            case DIRECTION_LEFT:
                if (deviceType == 0) controller.onToggle(false, 4);
                else if (deviceType == 1) controller.onToggle(false, 80);
                break;
            case DIRECTION_RIGHT:
                if (deviceType == 0) controller.onToggle(false, 7);
                else if (deviceType == 1) controller.onToggle(false, 79);
                break;
            case DIRECTION_DOWN:
                if (deviceType == 0) controller.onToggle(false, 22);
                else if (deviceType == 1) controller.onToggle(false, 81);
                break;
            case DIRECTION_UP:
                if (deviceType == 0) controller.onToggle(false, 26);
                else if (deviceType == 1) controller.onToggle(false, 82);
                break;
            case DIRECTION_DOWN_LEFT:
                if (deviceType == 0) { controller.onToggle(false, 22); controller.onToggle(false, 4);}
                else if (deviceType == 1) {controller.onToggle(false, 81);controller.onToggle(false, 80);}
                break;
            case DIRECTION_DOWN_RIGHT:
                if (deviceType == 0) {controller.onToggle(false, 22); controller.onToggle(false, 7);}
                else if (deviceType == 1) {controller.onToggle(false, 81);controller.onToggle(false, 79);}
                break;
            case DIRECTION_UP_LEFT:
                if (deviceType == 0) {controller.onToggle(false, 26); controller.onToggle(false, 4);}
                else if (deviceType == 1) {controller.onToggle(false, 82);controller.onToggle(false, 80);}
                break;
            case DIRECTION_UP_RIGHT:
                if (deviceType == 0) {controller.onToggle(false, 26); controller.onToggle(false, 7);}
                else if (deviceType == 1) {controller.onToggle(false, 82);controller.onToggle(false, 79);}
                break;
            // Centre and any other direction land here, so leaving centre sends no release.
            default:
                break;
        }
    }

    /** 构建 LayoutParams，并根据屏幕比例设置 showX / showY */
    public final RelativeLayout.LayoutParams buildLayoutParams(int widthPx,
                                                               int heightPx,
                                                               KeyBoardBaseBean configBean) {
        // The margins are measured from the container's top-left corner.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(widthPx, heightPx);

        // The position is written back to the bean as showX and showY: the design coordinate times
        // the screen ratio, truncated to int. A ratio of 1.5 and an x of 35 give showX 52. These
        // values are then treated as dp and converted to pixel margins. The context must be an
        // Activity, or the cast throws ClassCastException.
        configBean.showX = (int) (DeviceUtil.getScreenWidthRatio((Activity) context) * configBean.x);
        configBean.showY = (int) (DeviceUtil.getScreenHeightRatio((Activity) context) * configBean.y);

        lp.leftMargin = DeviceUtil.dpToPx(context, configBean.showX);
        lp.topMargin = DeviceUtil.dpToPx(context, configBean.showY);

        return lp;
    }
}
