/*
 * Draws one on-screen game key or mouse button that works in two modes, chosen by
 * KeyboardEditor.isShowing. In edit mode a drag moves the key inside its parent and saves the new
 * position into the bound bean, and a tap opens a dialog to rename, resize, recompose or delete
 * the key or change its press type. In play mode, touches and clicks send press and release events
 * for every scan code in the list through the toggle listener, following the bean's typePress,
 * with a handler-driven repeat while the key is held. Callers set the bean, the listener, the scan
 * codes and the remove listener after construction.
 */
package com.calnelor.zennorio.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import app.net.packet.GameUtils;
import app.util.DeviceUtil;
import app.ui.overlay.KeyBoardSizeListener;
import app.controlconfig.KeyboardEditor;
import app.controlconfig.KeyboardToggleListener;
import app.controlconfig.RemoveViewListener;

import com.calnelor.zennorio.R;
import com.calnelor.zennorio.gameplay.GamePlayActivity;
import com.calnelor.zennorio.http.model.KeyBoardModel.KeyBoardBaseBean;
import com.calnelor.zennorio.http.model.KeyBoardModel.KeyBoardMouseBean;
import com.calnelor.zennorio.http.model.KeyBoardModel.KeyBoardTextBean;

import java.util.List;

public class GameKeyBoardTextView extends AppCompatTextView {

    public KeyboardToggleListener controllerListener;
    public List<Integer> scanCodeArray;
    /**
     * The bean whose width, height, position, text and typePress the dialog and drags read and
     * write in place; both play and edit code use it without a null check, so it must be set
     * before the view is touched.
     */
    public KeyBoardBaseBean keyBoard;
    public RemoveViewListener removeViewListener;

    public void setControllerListener(KeyboardToggleListener controllerListener) {
        this.controllerListener = controllerListener;
    }

    public void setKeyBoard(KeyBoardBaseBean keyBoard) {
        this.keyBoard = keyBoard;
    }

    public void setScanCodeArray(List<Integer> scanCodeArray) {
        this.scanCodeArray = scanCodeArray;
    }

    public void setRemoveViewListener(RemoveViewListener removeViewListener) {
        this.removeViewListener = removeViewListener;
    }

    public Vibrator vibrator;
    /**
     * Raw screen point of the last edit-mode press, with the status bar height taken off X; on
     * release it is compared with the lift point to tell a tap from a drag.
     */
    public int downRawX;
    public int downRawY;
    /**
     * Press point inside the view, kept so that a drag moves the view without jumping its corner
     * to the finger.
     */
    public int touchOffsetX;
    public int touchOffsetY;

    public boolean isReleased = false;
    /**
     * Lock mode state: true while a first click holds the keys down and a second click is awaited
     * to release them.
     */
    public boolean isLocked = false;
    public int normalBackground = 0;
    public int pressedBackground = 0;


    public GameKeyBoardTextView(Context context) {
        super(context, null, 0);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Runs on a click, which comes from performClick in edit mode or from the base touch
        // handler in play mode; it opens the edit dialog when editing and otherwise acts only for
        // locked keys (typePress 1).
        setOnClickListener(v -> {
            if (KeyboardEditor.isShowing) {
                View dialogView = LayoutInflater.from(getContext()).
                        inflate(R.layout.dialog_edit_keyboard_controller_view, null);
                AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.setView(dialogView);
                dialog.show();
                Window window = dialog.getWindow();
                if (window != null) {
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    // The dialog is 400 dp wide, fits its content in height, and barely dims the
                    // game behind it.
                    attributes.width = DeviceUtil.dpToPx(getContext(), 400);
                    attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    attributes.dimAmount = 0.1f;
                    window.setAttributes(attributes);
                    window.setBackgroundDrawableResource(android.R.color.transparent);
                }

                TextView mEditName = dialogView.findViewById(R.id.id_edit_name);
                if (keyBoard instanceof KeyBoardTextBean) {
                    KeyBoardTextBean keyBoardTextBean = (KeyBoardTextBean) keyBoard;
                    // A single code of 80, 82, 79 or 81 is drawn below as a left, up, right or
                    // down arrow image with no text, so renaming is hidden for those keys, as it
                    // is for mouse buttons.
                    if (keyBoardTextBean.scanCodeArray.size() == 1 && (keyBoardTextBean.scanCodeArray.get(0) == 80 || keyBoardTextBean.scanCodeArray.get(0) == 82
                            || keyBoardTextBean.scanCodeArray.get(0) == 79 || keyBoardTextBean.scanCodeArray.get(0) == 81)) {
                        mEditName.setVisibility(INVISIBLE);
                    }
                } else if (keyBoard instanceof KeyBoardMouseBean) {
                    mEditName.setVisibility(INVISIBLE);
                }

                // Delete dismisses the dialog only when a remove listener exists; without one the
                // dialog stays open.
                dialogView.findViewById(R.id.id_delete_keyboard).setOnClickListener(v2 -> {
                    if (removeViewListener != null) {
                        removeViewListener.onRemove();
                        dialog.dismiss();
                    }
                });

                dialogView.findViewById(R.id.id_back).setOnClickListener(v2 -> dialog.dismiss());

                TextView mEditKeyBoard = dialogView.findViewById(R.id.id_edit_keyboard);
                if (keyBoard instanceof KeyBoardTextBean) {
                    KeyBoardTextBean keyBoardTextBean = (KeyBoardTextBean) keyBoard;
                    // Only combined keys with more than one code can be recomposed. The compose
                    // panel receives the bean and this key is then removed through the remove
                    // listener; nothing happens unless the context is GamePlayActivity.
                    if (keyBoardTextBean.scanCodeArray.size() > 1) {
                        mEditKeyBoard.setVisibility(VISIBLE);
                        mEditKeyBoard.setOnClickListener(v1 -> {
                            if (getContext() instanceof GamePlayActivity) {
                                ((GamePlayActivity) getContext()).keyboardEditor.showComposePanel(keyBoardTextBean);
                                dialog.dismiss();
                                if (removeViewListener != null) {
                                    removeViewListener.onRemove();
                                }
                            }
                        });
                    }
                }

                TextView mCommand = dialogView.findViewById(R.id.id_keyboard_command);
                if (keyBoard instanceof KeyBoardMouseBean) {
                    mCommand.setVisibility(GONE);
                } else if (keyBoard instanceof KeyBoardTextBean) {
                    KeyBoardTextBean keyBoardTextBean = (KeyBoardTextBean) keyBoard;
                    if (keyBoardTextBean.command != null) {
                        // Joins the command entries with plus signs, so entries A and B show as
                        // A+B inside the keyboard_cmd string; a null command leaves the text as
                        // laid out.
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < keyBoardTextBean.command.size(); i++) {
                            sb.append(keyBoardTextBean.command.get(i));
                            if (i != keyBoardTextBean.command.size() - 1) {
                                sb.append("+");
                            }
                        }
                        String cmd = getContext().getString(R.string.keyboard_cmd, sb.toString());
                        mCommand.setText(cmd);
                    }
                }

                TextView mKeyBoardView = dialogView.findViewById(R.id.id_keyboard_view);
                ViewGroup.LayoutParams layoutParams = mKeyBoardView.getLayoutParams();
                layoutParams.width = DeviceUtil.dpToPx(getContext(), keyBoard.width);
                layoutParams.height = DeviceUtil.dpToPx(getContext(), keyBoard.height);
                mKeyBoardView.setLayoutParams(layoutParams);
                // Label size scales with key width in dp: a 48 dp key gets 48/4 - 2 = 10 dip text.
                float textSize = keyBoard.width / 4f - 2f;
                if (keyBoard instanceof KeyBoardTextBean) {
                    KeyBoardTextBean keyBoardTextBean = (KeyBoardTextBean) keyBoard;
                    if (keyBoardTextBean.scanCodeArray.size() == 1) {
                        if (keyBoardTextBean.scanCodeArray.get(0) == 80) {
                            mKeyBoardView.setBackgroundResource(R.mipmap.config_keyboard_left_normal);
                        } else if (keyBoardTextBean.scanCodeArray.get(0) == 82) {
                            mKeyBoardView.setBackgroundResource(R.mipmap.config_keyboard_up_normal);
                        } else if (keyBoardTextBean.scanCodeArray.get(0) == 79) {
                            mKeyBoardView.setBackgroundResource(R.mipmap.config_keyboard_right_normal);
                        } else if (keyBoardTextBean.scanCodeArray.get(0) == 81) {
                            mKeyBoardView.setBackgroundResource(R.mipmap.config_keyboard_down_normal);
                        } else {
                            mKeyBoardView.setBackgroundResource(R.mipmap.normal_keyboard_background);
                            mKeyBoardView.setText(keyBoardTextBean.text);
                            mKeyBoardView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                        }
                    } else {
                        mKeyBoardView.setBackgroundResource(R.mipmap.normal_keyboard_background);
                        mKeyBoardView.setText(keyBoardTextBean.text);
                        mKeyBoardView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                    }
                } else if (keyBoard instanceof KeyBoardMouseBean) {
                    KeyBoardMouseBean keyBoardMouseBean = (KeyBoardMouseBean) keyBoard;
                    // Mouse codes 10000 to 10004 pick the left, right, wheel up, wheel down and
                    // wheel middle icons; any other code keeps the preview's layout background.
                    if (keyBoardMouseBean.scanCode == 10000) {
                        mKeyBoardView.setBackgroundResource(R.mipmap.icon_normal_left_mouse);
                    } else if (keyBoardMouseBean.scanCode == 10001) {
                        mKeyBoardView.setBackgroundResource(R.mipmap.icon_normal_right_mouse);
                    } else if (keyBoardMouseBean.scanCode == 10002) {
                        mKeyBoardView.setBackgroundResource(R.mipmap.icon_config_wheel_up);
                    } else if (keyBoardMouseBean.scanCode == 10003) {
                        mKeyBoardView.setBackgroundResource(R.mipmap.icon_config_wheel_down);
                    } else if (keyBoardMouseBean.scanCode == 10004) {
                        mKeyBoardView.setBackgroundResource(R.mipmap.icon_config_wheel_middle);
                    }
                }

                mEditName.setOnClickListener(v13 -> {
                    View view = LayoutInflater.from(getContext()).
                            inflate(R.layout.dialog_config_keyboard_name, null);
                    EditText mInputKeyboardName = view.findViewById(R.id.id_input_keyboard_name);
                    AlertDialog editDialog = new AlertDialog.Builder(getContext()).create();
                    editDialog.setView(view);
                    editDialog.show();

                    view.findViewById(R.id.id_cancel).setOnClickListener(v12 -> editDialog.dismiss());
                    view.findViewById(R.id.id_save).setOnClickListener(v12 -> {
                        // A name that is empty after trimming shows a toast and keeps the dialog
                        // open. Otherwise text keys get the new name on both the bean and this
                        // view, and the preview always shows it.
                        String keyName = mInputKeyboardName.getText().toString().trim();
                        if (TextUtils.isEmpty(keyName)) {
                            Toast.makeText(getContext(), R.string.edit_name_empty, Toast.LENGTH_SHORT).show();
                        } else {
                            if (keyBoard instanceof KeyBoardTextBean) {
                                KeyBoardTextBean keyBoardTextBean = (KeyBoardTextBean) keyBoard;
                                keyBoardTextBean.text = keyName;
                                setText(keyName);
                            }
                            mKeyBoardView.setText(keyName);
                            editDialog.dismiss();
                        }
                    });
                });

                SeekBar seekbar = dialogView.findViewById(R.id.id_seekbar);
                // Progress is the key width less 44, so a 44 dp key starts the bar at 0; the
                // listener gets this key, the preview and the preview's layout params so it can
                // resize them.
                seekbar.setProgress(keyBoard.width - 44);
                seekbar.setOnSeekBarChangeListener(new KeyBoardSizeListener(this, mKeyBoardView, layoutParams));

                RadioGroup radioGroup = dialogView.findViewById(R.id.id_radio_group);
                // Maps typePress to the radio buttons: 0 is in time, 2 is press up and 1 is lock;
                // any other value leaves nothing checked. A change is written straight to the bean
                // with no separate save.
                if (keyBoard.typePress == 0) {
                    radioGroup.check(R.id.id_in_time);
                } else if (keyBoard.typePress == 2) {
                    radioGroup.check(R.id.id_press_up);
                } else if (keyBoard.typePress == 1) {
                    radioGroup.check(R.id.id_press_lock);
                }

                radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
                    switch (checkedId) {
                        case R.id.id_in_time:
                            keyBoard.typePress = 0;
                            break;
                        case R.id.id_press_up:
                            keyBoard.typePress = 2;
                            break;
                        case R.id.id_press_lock:
                            keyBoard.typePress = 1;
                            break;
                        default:
                            break;
                    }
                });
            } else {
                // keyBoard.typePress 1 锁定按键
                if (keyBoard.typePress == 1) {
                    // A second click releases the keys and ends the repeat through isReleased. A
                    // first click presses them and starts the same 1000 ms then 100 ms repeat as a
                    // held key, so a locked key keeps pressing until it is clicked again.
                    if (isLocked) {
                        isReleased = true;
                        setBackgroundResource(pressedBackground);
                        releaseKeys();
                    } else {
                        isReleased = false;
                        setBackgroundResource(normalBackground);
                        pressKeys();
                        handler.removeCallbacks(repeatRunnable);
                        handler.postDelayed(repeatRunnable, 1000);
                    }
                    isLocked = !isLocked;
                    vibrate();
                }
            }

        });
    }

    /**
     * Delegates to saveLayoutPosition on the given view.
     */
    public static void savePosition(GameKeyBoardTextView gameKeyBoardTextView) {
        gameKeyBoardTextView.saveLayoutPosition();
    }

    public Handler handler = new Handler();
    /**
     * Sends another press every 100 ms after the first 1000 ms wait, until isReleased turns true;
     * held play-mode keys and locked keys share it.
     */
    public Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (isReleased) return;
            pressKeys();
            handler.postDelayed(repeatRunnable, 100);
        }
    };

    // A removed key stops its repeat chain, which would otherwise keep pressing forever.
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(repeatRunnable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        // In edit mode the event is marked handled and the base class never sees it, so clicks
        // there come only from the explicit performClick on release.
        if (KeyboardEditor.isShowing) {
            handled = true;
            int x = (int) event.getRawX() - DeviceUtil.getStatusBarHeight(getContext());
            int y = (int) event.getRawY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchOffsetX = (int) event.getX();
                    touchOffsetY = (int) event.getY();
                    //getRawX是触摸位置相对于屏幕的坐标，getX是相对于按钮的坐标
                    downRawX = (int) event.getRawX() - DeviceUtil.getStatusBarHeight(getContext());
                    downRawY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Drag clamping: with a parent 1000 px wide and a 100 px key, a left of 950
                    // becomes 900 and a right of 1050 becomes 1000, keeping the key fully inside.
                    // Right and bottom are clamped on their own, not recomputed from the clamped
                    // left and top.
                    int width = ((ViewGroup) getParent()).getMeasuredWidth();
                    int height = ((ViewGroup) getParent()).getMeasuredHeight();

                    int left = x - touchOffsetX;
                    int top = y - touchOffsetY;
                    int right = left + this.getMeasuredWidth();
                    int bottom = top + this.getMeasuredHeight();

                    //对按钮移动的位置坐标范围做限制
                    if (left < 0) {
                        left = 0;
                    }
                    if (left > width - this.getMeasuredWidth()) {
                        left = width - this.getMeasuredWidth();
                    }
                    if (top < 0) {
                        top = 0;
                    }
                    if (top > height - this.getMeasuredHeight()) {
                        top = height - this.getMeasuredHeight();
                    }
                    if (right > width) {
                        right = width;
                    }
                    if (right < this.getMeasuredWidth()) {
                        right = this.getMeasuredWidth();
                    }
                    if (bottom > height) {
                        bottom = height;
                    }
                    if (bottom < this.getMeasuredHeight()) {
                        bottom = this.getMeasuredHeight();
                    }

                    // Setting the edges moves the view only until the next layout pass;
                    // saveLayoutPosition on release copies them into margins so the move lasts.
                    this.setLeft(left);
                    this.setTop(top);
                    this.setRight(right);
                    this.setBottom(bottom);
                    break;
                case MotionEvent.ACTION_UP:
                    // A move of no more than 8 px on both axes counts as a tap and takes the click
                    // path; a larger move is a drag and saves the position.
                    if (Math.abs(x - downRawX) <= 8 && Math.abs(y - downRawY) <= 8) {
                        this.performClick();
                    } else {
                        saveLayoutPosition();
                    }
                    break;
                default:
                    break;
            }
        } else {
            // Locked keys (typePress 1) ignore touches here and toggle in the click listener when
            // the base class reports a click.
            if (keyBoard.typePress != 1) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        vibrate();
                        // Press up mode (2) sends a press and a release at once on touch down,
                        // ignores the finger lift and never repeats. The other non-lock modes hold
                        // the keys down until lift, with repeat.
                        if (keyBoard.typePress == 2) {
                            pressKeys();
                            releaseKeys();
                        } else {
                            isReleased = false;
                            pressKeys();
                            handler.removeCallbacks(repeatRunnable);
                            handler.postDelayed(repeatRunnable, 1000);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Lift does not cancel the posted repeat; setting isReleased makes the
                        // next run stop instead.
                        if (keyBoard.typePress != 2) {
                            releaseKeys();
                            isReleased = true;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        if (!handled) {
            handled = super.onTouchEvent(event);
        }
        return handled;
    }

    public final void pressKeys() {
        if (controllerListener == null) return;
        dispatchScanCodes(true);
    }

    public final void releaseKeys() {
        if (controllerListener == null) return;
        dispatchScanCodes(false);
    }

    public final void vibrate() {
        if (GameUtils.getPrefBoolean(getContext(), "keyboard_vibrator_switch", true)) {
            vibrator.vibrate(10);
        }
    }

    /**
     * Requires RelativeLayout params and an Activity context, or the casts throw. The position is
     * stored three ways: as margins in px for layout, as dp in showX and showY, and as x and y
     * divided by the screen width and height ratios.
     */
    public final void saveLayoutPosition() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.getLayoutParams();
        layoutParams.topMargin = this.getTop();
        layoutParams.leftMargin = this.getLeft();
        this.setLayoutParams(layoutParams);
        keyBoard.showX = DeviceUtil.pxToDp(getContext(), getLeft());
        keyBoard.showY = DeviceUtil.pxToDp(getContext(), getTop());
        keyBoard.x = (int) (keyBoard.showX / DeviceUtil.getScreenWidthRatio((Activity) getContext()));
        keyBoard.y = (int) (keyBoard.showY / DeviceUtil.getScreenHeightRatio((Activity) getContext()));
    }

    /**
     * Sends each code in list order for both press and release, so a combo also releases its first
     * code first; a null list sends nothing.
     */
    public final void dispatchScanCodes(boolean isDown) {
        if (scanCodeArray == null) {
            return;
        }
        for (int scanCode : scanCodeArray) {
            controllerListener.onToggle(isDown, scanCode);
        }
    }

}
