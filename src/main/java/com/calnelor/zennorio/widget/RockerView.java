/*
 * Draws a joystick area with a knob and turns touches on it into one of eight directions or
 * centre. Outside edit mode, each down or move event places the knob with moveKnob, which clamps
 * it inside the area, redraws and reports a direction; release puts the knob back to the centre.
 * In edit mode every event goes to dragInEditMode, which moves the view by its edges. There a
 * short touch becomes a click that opens showEditDialog, and a real drag is stored through
 * savePosition into the layout params and rockerBean.
 */
package com.calnelor.zennorio.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.controlconfig.KeyboardEditor;
import app.controlconfig.RemoveViewListener;
import app.ui.overlay.RockerSizeListener;
import app.util.DeviceUtil;

import com.calnelor.zennorio.R;
import com.calnelor.zennorio.http.model.KeyBoardModel.KeyBoardRockerBean;

/**
 * On-screen joystick of the keyboard overlay. The knob follows the finger inside the area; its
 * direction (8 ways, with a dead zone around the centre) goes to directionListener on every move,
 * and releasing the knob reports DIRECTION_CENTER. While KeyboardEditor.isShowing the view is dragged
 * instead, and a tap opens its edit dialog (delete, back, size).
 */
public class RockerView extends View {

    public enum Direction {
        DIRECTION_LEFT, DIRECTION_RIGHT, DIRECTION_UP, DIRECTION_DOWN,
        DIRECTION_UP_LEFT, DIRECTION_UP_RIGHT, DIRECTION_DOWN_LEFT, DIRECTION_DOWN_RIGHT,
        DIRECTION_CENTER
    }

    public enum DirectionMode {
        DIRECTION_8
    }

    /** MOVE reports on every move event. */
    public enum CallBackMode {
        CALL_BACK_MODE_MOVE
    }

    public interface DirectionListener {
        void onDirectionChanged(Direction direction);
    }

    /**
     * Holds the size and position in dp. showEditDialog reads width and height and savePosition
     * writes the position, so the bean must be set before either runs.
     */
    public KeyBoardRockerBean rockerBean;
    public RemoveViewListener removeListener;
    public Drawable areaDrawable;
    public Drawable rockerDrawable;
    public int innerRadius;
    public CallBackMode callBackMode = CallBackMode.CALL_BACK_MODE_MOVE;
    public DirectionMode directionMode = DirectionMode.DIRECTION_8;
    public DirectionListener directionListener;
    /**
     * -1 means no touch, and onDraw then draws the knob at the centre.
     */
    public float knobX = -1;
    public float knobY = -1;
    public int downRawX;
    public int downRawY;
    /**
     * The finger's offset inside the view at ACTION_DOWN, so the dragged view keeps the same point
     * under the finger instead of jumping its corner there.
     */
    public int touchOffsetX;
    public int touchOffsetY;

    public RockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Outside edit mode onTouchEvent never calls performClick, so this listener only runs
        // through the tap path of dragInEditMode.
        setOnClickListener(v -> {
            if (KeyboardEditor.isShowing) {
                showEditDialog();
            }
        });
    }

    public void setRockerBean(KeyBoardRockerBean rockerBean) {
        this.rockerBean = rockerBean;
    }

    public void setRemoveListener(RemoveViewListener removeListener) {
        this.removeListener = removeListener;
    }

    public void setAreaBackground(int resId) {
        areaDrawable = getContext().getDrawable(resId);
        invalidate();
    }

    public void setRockerBackground(int resId) {
        rockerDrawable = getContext().getDrawable(resId);
        invalidate();
    }

    public void setRockerRadius(int radius) {
        innerRadius = radius;
        invalidate();
    }

    public void setCallBackMode(CallBackMode callBackMode) {
        this.callBackMode = callBackMode;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (areaDrawable != null) {
            areaDrawable.setBounds(0, 0, w, h);
            areaDrawable.draw(canvas);
        }
        float cx = knobX < 0 ? w / 2f : knobX;
        float cy = knobY < 0 ? h / 2f : knobY;
        // With no knob drawable or a radius of 0, only the area is drawn.
        if (rockerDrawable != null && innerRadius > 0) {
            rockerDrawable.setBounds((int) (cx - innerRadius), (int) (cy - innerRadius),
                    (int) (cx + innerRadius), (int) (cy + innerRadius));
            rockerDrawable.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (KeyboardEditor.isShowing) {
            dragInEditMode(event);
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // A down is handled like a move, so touching the area reports a direction at once.
                moveKnob(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                knobX = -1;
                knobY = -1;
                invalidate();
                report(Direction.DIRECTION_CENTER);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Keeps the knob inside the area (area radius minus knob radius) and reports the direction of
     * the finger from the centre.
     */
    public final void moveKnob(float x, float y) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float dx = x - cx;
        float dy = y - cy;
        double distance = Math.sqrt(dx * dx + dy * dy);
        // Take a 200 by 200 view with innerRadius 30: the centre is (100, 100) and the limit is 70
        // px. A finger at (250, 100) is 150 px away, so the knob is placed at (170, 100). If the
        // knob radius is half the smaller side or more, the limit is 0 and the knob stays at the
        // centre.
        float maxDistance = Math.max(0, Math.min(cx, cy) - innerRadius);
        if (distance > maxDistance && distance > 0) {
            knobX = (float) (cx + dx * maxDistance / distance);
            knobY = (float) (cy + dy * maxDistance / distance);
        } else {
            knobX = x;
            knobY = y;
        }
        invalidate();
        // The dead zone uses the finger's distance, not the clamped knob's. In the 200 by 200
        // example it is 20 px, so anything closer reports centre.
        if (distance < Math.min(cx, cy) / 5f) {
            report(Direction.DIRECTION_CENTER);
            return;
        }
        // Screen y grows downwards, so up is -dy. 0 degrees is right, 90 is up.
        double angle = Math.toDegrees(Math.atan2(-dy, dx));
        // atan2 returns -180 to 180 degrees; a finger down and right gives -45, which is shifted
        // to 315 and read as DOWN_RIGHT.
        if (angle < 0) {
            angle += 360;
        }
        report(directionOf(angle));
    }

    /**
     * Each of the eight directions covers 45 degrees centred on a multiple of 45, so 45 ± 22.5 is
     * UP_RIGHT. Angles below 22.5 or from 337.5 up match no range and return RIGHT.
     */
    public final Direction directionOf(double angle) {
        if (angle >= 22.5 && angle < 67.5) {
            return Direction.DIRECTION_UP_RIGHT;
        } else if (angle >= 67.5 && angle < 112.5) {
            return Direction.DIRECTION_UP;
        } else if (angle >= 112.5 && angle < 157.5) {
            return Direction.DIRECTION_UP_LEFT;
        } else if (angle >= 157.5 && angle < 202.5) {
            return Direction.DIRECTION_LEFT;
        } else if (angle >= 202.5 && angle < 247.5) {
            return Direction.DIRECTION_DOWN_LEFT;
        } else if (angle >= 247.5 && angle < 292.5) {
            return Direction.DIRECTION_DOWN;
        } else if (angle >= 292.5 && angle < 337.5) {
            return Direction.DIRECTION_DOWN_RIGHT;
        }
        return Direction.DIRECTION_RIGHT;
    }

    public final void report(Direction direction) {
        if (directionListener != null) {
            directionListener.onDirectionChanged(direction);
        }
    }

    /**
     * Same drag as the key views: moves within the parent, a move of at most 8 px is a tap.
     */
    public final void dragInEditMode(MotionEvent event) {
        // Raw screen coordinates are used because the view itself moves during the drag, which
        // would shift event.getX and getY.
        int x = (int) event.getRawX() - DeviceUtil.getStatusBarHeight(getContext());
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchOffsetX = (int) event.getX();
                touchOffsetY = (int) event.getY();
                downRawX = x;
                downRawY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                int width = ((ViewGroup) getParent()).getMeasuredWidth();
                int height = ((ViewGroup) getParent()).getMeasuredHeight();
                // The position is clamped to the parent: with a parent 1000 px wide and a 200 px
                // view, left stays within 0 to 800.
                int left = Math.max(0, Math.min(x - touchOffsetX, width - getMeasuredWidth()));
                int top = Math.max(0, Math.min(y - touchOffsetY, height - getMeasuredHeight()));
                // Setting the edges moves the view at once without a layout pass; savePosition
                // later copies the place into the margins so a relayout keeps it.
                setLeft(left);
                setTop(top);
                setRight(left + getMeasuredWidth());
                setBottom(top + getMeasuredHeight());
                break;
            case MotionEvent.ACTION_UP:
                // A movement of at most 8 px in both directions between down and up counts as a
                // tap, and performClick then reaches the edit dialog listener.
                if (Math.abs(x - downRawX) <= 8 && Math.abs(y - downRawY) <= 8) {
                    performClick();
                } else {
                    savePosition();
                }
                break;
            default:
                break;
        }
    }

    public final void showEditDialog() {
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_edit_handle_controller_view, null);
        AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        // Neither a touch outside nor Back closes the dialog, so it closes only through its back
        // button or delete. Delete only closes it when a removeListener is set.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setView(dialogView);
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = DeviceUtil.dpToPx(getContext(), 400);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.dimAmount = 0.1f;
            window.setAttributes(lp);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        dialogView.findViewById(R.id.id_delete_keyboard).setOnClickListener(v -> {
            if (removeListener != null) {
                removeListener.onRemove();
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.id_back).setOnClickListener(v -> dialog.dismiss());
        TextView preview = dialogView.findViewById(R.id.id_handle_view);
        ViewGroup.LayoutParams layoutParams = preview.getLayoutParams();
        layoutParams.width = DeviceUtil.dpToPx(getContext(), rockerBean.width);
        layoutParams.height = DeviceUtil.dpToPx(getContext(), rockerBean.height);
        preview.setLayoutParams(layoutParams);
        // newDrawable gives the preview its own instance, so its bounds do not disturb the area
        // drawable this view draws with.
        if (areaDrawable != null && areaDrawable.getConstantState() != null) {
            preview.setBackground(areaDrawable.getConstantState().newDrawable());
        }
        SeekBar seekBar = dialogView.findViewById(R.id.id_seekbar);
        // RockerSizeListener sizes the rocker as 67 + progress dp.
        seekBar.setProgress(rockerBean.width - 67);
        seekBar.setOnSeekBarChangeListener(new RockerSizeListener(this, layoutParams, preview));
    }

    /**
     * Copies the dragged position into the margins and the bean (dp, and dp divided by the
     * screen ratio).
     */
    public final void savePosition() {
        // The cast requires a RelativeLayout parent, and the Activity casts below require the
        // view's context to be an Activity.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.topMargin = getTop();
        layoutParams.leftMargin = getLeft();
        setLayoutParams(layoutParams);
        rockerBean.showX = DeviceUtil.pxToDp(getContext(), getLeft());
        rockerBean.showY = DeviceUtil.pxToDp(getContext(), getTop());
        // With showX 300 dp and a width ratio of 1.5, x becomes 200; the int cast drops any
        // fraction.
        rockerBean.x = (int) (rockerBean.showX / DeviceUtil.getScreenWidthRatio((Activity) getContext()));
        rockerBean.y = (int) (rockerBean.showY / DeviceUtil.getScreenHeightRatio((Activity) getContext()));
    }
}
