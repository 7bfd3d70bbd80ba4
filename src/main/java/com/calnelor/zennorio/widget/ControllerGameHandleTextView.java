/*
 * Draggable on-screen gamepad button that turns touches into scan-code press and release events
 * for a KeyboardEventListener. While OverlayManager.isOverlayShown is true it works as an editor.
 * Drags move it inside its parent and store the spot in its HandleModel.KeyBean, and a tap opens a
 * dialog with rename, delete and a size SeekBar. Otherwise clickType picks the behavior: hold to
 * press and auto-repeat, tap for a press-release pair, or tap to toggle repeating. Repeats run as
 * one Handler chain through repeatRunnable; stopRepeat ends the chain and detaching cancels it.
 */
package com.calnelor.zennorio.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import app.net.packet.GameUtils;
import app.util.DeviceUtil;
import app.ui.overlay.ControllerHandleSizeListener;
import app.controlconfig.KeyboardEventListener;
import app.controlconfig.RemoveViewListener;
import app.controlconfig.OverlayManager;

import com.calnelor.zennorio.R;
import com.calnelor.zennorio.http.model.HandleModel;

public class ControllerGameHandleTextView extends AppCompatTextView {
    /**
     * Raw coordinates of ACTION_DOWN. The status bar height is subtracted from x here just as it
     * is for rawX in onTouchEvent, so the 8 px tap test compares like with like.
     */
    public int downX;
    public int downY;
    /**
     * Where inside the view the finger landed. Subtracting it from the raw point keeps the same
     * grab spot under the finger while dragging.
     */
    public int touchOffsetX;
    public int touchOffsetY;
    public int clickType = 0; //0--按下弹起 ；1--连点 ；2--单机
    public RemoveViewListener removeViewListener;
    public Vibrator vibrator;
    /**
     * Checked by repeatRunnable at the start of each run. Setting it true ends the chain after at
     * most one more scheduled run, which returns without reposting.
     */
    public boolean stopRepeat = false;
    public boolean toggled = false;
    /**
     * Edited in place by the dialog and by savePosition. It must be set before any overlay tap or
     * drag-save, since both dereference it.
     */
    public HandleModel.KeyBean handleKey;
    public KeyboardEventListener controllerListener;
    /**
     * Scan codes sent together on each press or release, in array order. If it is null,
     * dispatchKeys sends nothing.
     */
    public int[] scanCodes;

    /**
     * Both stay 0 unless set elsewhere, and setBackgroundResource(0) removes the background.
     */
    public int normalBackground = 0;
    public int pressedBackground = 0;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the view.
     */
    public Handler handler = new Handler();
    /**
     * Sends another press every 100 ms with no release in between, reposting itself until it sees
     * stopRepeat. For example, a hold of 1.25 s sends presses at 0, 1000, 1100 and 1200 ms, then
     * one release.
     */
    public Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (stopRepeat) {
                return;
            }
            pressKeys();
            handler.postDelayed(repeatRunnable, 100);
        }
    };


    /**
     * Clicks arrive from performClick in overlay mode or from super.onTouchEvent otherwise. The
     * listener opens the editor dialog in overlay mode, toggles repeating for clickType 1, and
     * does nothing for other types.
     */
    public ControllerGameHandleTextView(Context context) {
        super(context, null, 0);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        setOnClickListener(v -> {
            if (OverlayManager.isOverlayShown) {
                OverlayManager.isSessionActive = false;
                View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_edit_handle_controller_view, null);
                AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.setView(dialogView);
                dialog.show();
                // Adjusted after show(), once the dialog's window exists; a null window keeps the
                // default size and look.
                Window window = dialog.getWindow();
                if (window != null) {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.width = DeviceUtil.dpToPx(getContext(), 400.0F);
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.dimAmount = 0.1F;
                    window.setAttributes(lp);
                    window.setBackgroundDrawableResource(android.R.color.transparent);
                }
                TextView tvHandleName = dialogView.findViewById(R.id.id_edit_name);
                tvHandleName.setVisibility(VISIBLE);
                dialogView.findViewById(R.id.id_delete_keyboard).setOnClickListener((view) -> {
                    if (removeViewListener != null) {
                        removeViewListener.onRemove();
                        dialog.dismiss();
                    }
                });
                dialogView.findViewById(R.id.id_back).setOnClickListener((view) -> {
                    dialog.dismiss();
                });
                TextView textView = dialogView.findViewById(R.id.id_handle_command);
                textView.setVisibility(VISIBLE);
                // Joins the property names with "+", so {"LB","A"} gives "LB+A". An empty array
                // leaves the command text as inflated, and a null array throws here.
                if (handleKey.propertyArray.length > 0) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < handleKey.propertyArray.length; i++) {
                        stringBuilder.append(handleKey.propertyArray[i]);
                        if (i != handleKey.propertyArray.length - 1) {
                            stringBuilder.append("+");
                        }
                    }
                    textView.setText(getContext().getString(R.string.handle_cmd, stringBuilder.toString()));
                }

                TextView tvHandle = dialogView.findViewById(R.id.id_handle_view);
                ViewGroup.LayoutParams layoutParams = tvHandle.getLayoutParams();
                layoutParams.width = DeviceUtil.dpToPx(getContext(), handleKey.width);
                layoutParams.height = DeviceUtil.dpToPx(getContext(), handleKey.height);
                tvHandle.setLayoutParams(layoutParams);
                // Text size is a quarter of the mean side in dp: width 60 and height 40 give (100
                // / 2) / 4 = 12.5.
                float textSize = ((handleKey.width + handleKey.height) / 2f) / 4;
                // Element 0 names the background; an empty propertyArray, like other names, keeps
                // the existing background.
                switch (handleKey.propertyArray.length > 0 ? handleKey.propertyArray[0] : "") {
                    case "LT":
                        tvHandle.setBackgroundResource(R.drawable.selector_handle_lt);
                        break;
                    case "LB":
                        tvHandle.setBackgroundResource(R.drawable.selector_handle_lb);
                        break;
                    case "RT":
                        tvHandle.setBackgroundResource(R.drawable.selector_handle_rt);
                        break;
                    case "RB":
                        tvHandle.setBackgroundResource(R.drawable.selector_handle_rb);
                        break;
                    case "LS":
                    case "RS":
                    case "Pause":
                    case "Start":
                        tvHandle.setBackgroundResource(R.drawable.selector_handle_base);
                        break;
                    case "A":
                    case "B":
                    case "X":
                    case "Y":
                        tvHandle.setBackgroundResource(R.drawable.selector_handle_right);
                        break;
                }
                tvHandle.setText(handleKey.text);
                tvHandle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                // Rename dialog: the trimmed name must be non-empty. An empty name shows a toast
                // and keeps the dialog open; a valid one updates the model, this button and the
                // preview together.
                tvHandleName.setOnClickListener(view -> {
                    View nameView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_config_keyboard_name, null);
                    EditText editText = nameView.findViewById(R.id.id_input_keyboard_name);
                    AlertDialog nameDialog = new AlertDialog.Builder(getContext()).create();
                    nameDialog.setView(nameView);
                    nameDialog.show();
                    nameView.findViewById(R.id.id_cancel).setOnClickListener(v1 -> nameDialog.dismiss());
                    nameView.findViewById(R.id.id_save).setOnClickListener(v12 -> {
                        String name = editText.getText().toString().trim();
                        if (TextUtils.isEmpty(name)) {
                            Toast.makeText(getContext(), R.string.edit_name_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        handleKey.text = name;
                        setText(name);
                        tvHandle.setText(name);
                        nameDialog.dismiss();
                    });
                });
                SeekBar seekBar = dialogView.findViewById(R.id.id_seekbar);
                // Progress is the width minus 44, so the bar counts from a width of 44; a width of
                // 64 starts it at 20. The listener receives this view, the preview and the
                // preview's layout params.
                seekBar.setProgress(handleKey.width - 44);
                seekBar.setOnSeekBarChangeListener(new ControllerHandleSizeListener(this, tvHandle, layoutParams));
            } else if (clickType == 1) {
                // Type 1 clicks reach here through super.onTouchEvent, because onTouchEvent sends
                // no keys for that type outside overlay mode.
                Log.e("GameHandleTextView", "onClick:" + toggled);
                // Turning off: stop the repeat chain and release the keys. Turning on: press at
                // once; the first repeat starts 1 s later.
                if (toggled) {
                    stopRepeat = true;
                    setBackgroundResource(pressedBackground);
                    releaseKeys();
                } else {
                    stopRepeat = false;
                    setBackgroundResource(normalBackground);
                    pressKeys();
                    // Clearing pending runs first keeps a single repeat chain; two chains would
                    // double the press rate.
                    handler.removeCallbacks(repeatRunnable);
                    handler.postDelayed(repeatRunnable, 1000);
                }
                toggled = !toggled;
                vibrateIfEnabled();
            }
        });
    }

    // Static access to savePosition for other classes
    public static void savePositionOf(ControllerGameHandleTextView view) {
        view.savePosition();
    }

    /**
     * A 10 ms pulse, gated by the "keyboard_vibrator_switch" preference, which is read with true
     * passed as the third argument.
     */
    public final void vibrateIfEnabled() {
        if (GameUtils.getPrefBoolean(getContext(), "keyboard_vibrator_switch", true)) {
            vibrator.vibrate(10);
        }
    }

    /**
     * Turns the left and top set directly during the drag into RelativeLayout margins, so the next
     * layout pass keeps the spot. It then stores them in handleKey in dp (showX, showY) and as x
     * and y divided by the screen ratios. It needs a RelativeLayout parent and an Activity
     * context, since both are cast.
     */
    public final void savePosition() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.topMargin = getTop();
        layoutParams.leftMargin = getLeft();
        setLayoutParams(layoutParams);
        handleKey.showX = DeviceUtil.pxToDp(getContext(), getLeft());
        handleKey.showY = DeviceUtil.pxToDp(getContext(), getTop());
        handleKey.x = (int) (handleKey.showX / DeviceUtil.getScreenWidthRatio((Activity) getContext()));
        handleKey.y = (int) (handleKey.showY / DeviceUtil.getScreenHeightRatio((Activity) getContext()));
        OverlayManager.isSessionActive = false;
    }

    /**
     * In overlay mode every event is consumed here and super is skipped, so no keys are sent and
     * clicks come only from the explicit performClick. Otherwise keys go out and super still runs
     * to produce clicks.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        if (OverlayManager.isOverlayShown) {
            int rawX = (int) event.getRawX() - DeviceUtil.getStatusBarHeight(getContext());
            int rawY = (int) event.getRawY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchOffsetX = (int) event.getX();
                    touchOffsetY = (int) event.getY();
                    downX = (int) event.getRawX() - DeviceUtil.getStatusBarHeight(getContext());
                    downY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Clamps the new bounds into the parent while keeping the size. For example,
                    // parent width 1000, view width 100, rawX 980 and offset 20 give left 960 →
                    // 900 and right 1060 → 1000.
                    int parentWidth = ((ViewGroup) getParent()).getMeasuredWidth();
                    int parentHeight = ((ViewGroup) getParent()).getMeasuredHeight();
                    int left = rawX - touchOffsetX;
                    int top = rawY - touchOffsetY;
                    int right = rawX - touchOffsetX + getMeasuredWidth();
                    int bottom = rawY - touchOffsetY + getMeasuredHeight();
                    if (left < 0) {
                        left = 0;
                    }
                    if (left > parentWidth - getMeasuredWidth()) {
                        left = parentWidth - getMeasuredWidth();
                    }
                    if (top < 0) {
                        top = 0;
                    }
                    if (top > parentHeight - getMeasuredHeight()) {
                        top = parentHeight - getMeasuredHeight();
                    }
                    if (right > parentWidth) {
                        right = parentWidth;
                    }
                    if (right < getMeasuredWidth()) {
                        right = getMeasuredWidth();
                    }
                    if (bottom > parentHeight) {
                        bottom = parentHeight;
                    }
                    if (bottom < getMeasuredHeight()) {
                        bottom = getMeasuredHeight();
                    }
                    // Moves the view without changing its layout params; a relayout would snap it
                    // back until savePosition stores the margins.
                    setLeft(left);
                    setTop(top);
                    setRight(right);
                    setBottom(bottom);
                    break;
                case MotionEvent.ACTION_UP:
                    //移动小于8判断为点击
                    if (Math.abs(rawX - downX) <= 8 && Math.abs(rawY - downY) <= 8) {
                        performClick();
                    } else {
                        savePosition();
                    }
                    break;
                default:
                    break;
            }
            handled = true;
        } else {
            // Type 1 is left to super.onTouchEvent, which turns the tap into a click for the
            // toggle.
            if (clickType != 1) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        vibrateIfEnabled();
                        // Press and release go out together on ACTION_DOWN, so ACTION_UP sends
                        // nothing for this type.
                        if (clickType == 2) {
                            pressKeys();
                            releaseKeys();
                        } else {
                            // Hold mode: press at once, start repeating after 1 s, and release on
                            // ACTION_UP or ACTION_CANCEL. Other actions send nothing.
                            stopRepeat = false;
                            pressKeys();
                            handler.removeCallbacks(repeatRunnable);
                            handler.postDelayed(repeatRunnable, 1000);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (clickType != 2) {
                            releaseKeys();
                            stopRepeat = true;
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

    // A removed button stops its repeat chain, which would otherwise keep pressing forever.
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(repeatRunnable);
    }

    /**
     * Any value other than 1 or 2 acts like 0: hold behavior on touch and nothing on click.
     */
    public void setClickType(int value) {
        clickType = value;
    }

    public void setHandleKey(HandleModel.KeyBean value) {
        handleKey = value;
    }

    public void setRemoveViewListener(RemoveViewListener value) {
        removeViewListener = value;
    }

    public void setControllerListener(KeyboardEventListener controllerListener) {
        this.controllerListener = controllerListener;
    }

    /**
     * Kept as given and read on every dispatch.
     */
    public void setScanCodeArray(int[] scanCodes) {
        this.scanCodes = scanCodes;
    }


    /**
     * releaseKeys and pressKeys do nothing until a controllerListener is set, which shields
     * dispatchKeys from a null listener.
     */
    public final void releaseKeys() {
        if (controllerListener == null) {
            return;
        }
        dispatchKeys(false);
    }

    public final void pressKeys() {
        if (controllerListener == null) {
            return;
        }
        dispatchKeys(true);
    }

    /**
     * Sends one onStateChanged per scan code, all with the same down flag. Callers check
     * controllerListener first, as pressKeys and releaseKeys do.
     */
    public final void dispatchKeys(boolean down) {
        if (scanCodes == null) {
            return;
        }
        for (int code : scanCodes) {
            controllerListener.onStateChanged(down, code);
        }
    }
}
