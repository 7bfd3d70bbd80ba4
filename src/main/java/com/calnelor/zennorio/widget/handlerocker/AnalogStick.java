/*
 * Turns touches on a round view into a normalised stick position: onTouchEvent clamps the finger
 * to the circle, moves the knob that onDraw paints and reports the offset. In edit mode the same
 * events go to dragInEditMode instead, where a drag ends in savePosition and a short tap goes
 * through performClick to showEditDialog. Subclasses supply only the code sent with each report.
 * setHandleRocker must be called before editing, since both the dialog and savePosition read
 * handleBean.
 */
package com.calnelor.zennorio.widget.handlerocker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.controlconfig.KeyboardEventListener;
import app.controlconfig.OverlayManager;
import app.controlconfig.RemoveViewListener;
import app.util.DeviceUtil;
import game.controller.config.ControllerEditor;
import game.controller.config.StickSizeListener;

import com.calnelor.zennorio.R;
import com.calnelor.zennorio.http.model.HandleModel;

/**
 * Virtual analog stick of the gamepad overlay. The knob follows the finger inside the stick's
 * circle and the position goes to controllerListener.onTouchMove(x, y, stickCode) with x and y in
 * -1..1 (y positive upwards); releasing sends 0, 0. While the overlay is edited the stick is
 * dragged instead, and a tap opens its edit dialog (delete, back, size).
 */
public abstract class AnalogStick extends VirtualControllerElement {

    public final KeyboardEventListener controllerListener;
    public HandleModel.HandleBaseBean handleBean;
    public RemoveViewListener removeViewListener;
    public Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no finger is down, and onDraw then centres the knob.
     */
    public float knobX = -1;
    public float knobY = -1;
    /**
     * Finger position at ACTION_DOWN, in the same coordinates as later events, used to tell a tap
     * from a drag.
     */
    public int downRawX;
    public int downRawY;
    /**
     * Where inside the view the finger went down, so the view keeps that offset under the finger
     * while it is dragged.
     */
    public int touchOffsetX;
    public int touchOffsetY;

    public AnalogStick(ControllerEditor controllerEditor, KeyboardEventListener controllerListener, Context context) {
        super(controllerEditor, context);
        this.controllerListener = controllerListener;
        knobPaint.setColor(0xAAFFFFFF);
        setOnClickListener(v -> {
            if (isEditing()) {
                showEditDialog();
            }
        });
    }

    /** The code GamePlayActivity.onTouchMove tells the sticks apart by. */
    public abstract int getStickCode();

    public void setHandleRocker(HandleModel.RockerBean rocker) {
        this.handleBean = rocker;
    }

    public void setRemoveViewListener(RemoveViewListener removeViewListener) {
        this.removeViewListener = removeViewListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float cx = knobX < 0 ? getWidth() / 2f : knobX;
        float cy = knobY < 0 ? getHeight() / 2f : knobY;
        // The knob radius is the stick radius divided by 2.5: a 200 x 200 px view gives a 100 px
        // stick and a 40 px knob.
        canvas.drawCircle(cx, cy, radius / 2.5f, knobPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEditing()) {
            dragInEditMode(event);
            return true;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // At least 1, so a view of zero size does not divide by zero below.
        float radius = Math.max(1f, Math.min(cx, cy));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - cx;
                float dy = event.getY() - cy;
                double distance = Math.sqrt(dx * dx + dy * dy);
                // A finger outside the circle is pulled back onto its edge along the same
                // direction. On a 200 px view a touch at (250, 100) gives dx 150 and distance 150,
                // so dx becomes 100 and the report is x 1, y 0.
                if (distance > radius) {
                    dx = (float) (dx * radius / distance);
                    dy = (float) (dy * radius / distance);
                }
                knobX = cx + dx;
                knobY = cy + dy;
                invalidate();
                if (controllerListener != null) {
                    // dy is negated because screen y grows downwards: a touch 50 px above the
                    // centre of that view reports y 0.5.
                    controllerListener.onTouchMove(dx / radius, -dy / radius, getStickCode());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing recentres the knob and reports 0, 0, so the stick does not stay
                // deflected.
                knobX = -1;
                knobY = -1;
                invalidate();
                if (controllerListener != null) {
                    controllerListener.onTouchMove(0f, 0f, getStickCode());
                }
                break;
            default:
                break;
        }
        // Every event is consumed, so the stick keeps receiving the moves and the up of its
        // gesture.
        return true;
    }

    /**
     * Same drag as the handle buttons: moves within the parent, a move of at most 8 px is a tap.
     */
    public final void dragInEditMode(MotionEvent event) {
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
                // The new corner is clamped into the parent: with a parent 1080 px wide, a 200 px
                // stick and x minus the offset at 950, left becomes 880.
                int left = Math.max(0, Math.min(x - touchOffsetX, width - getMeasuredWidth()));
                int top = Math.max(0, Math.min(y - touchOffsetY, height - getMeasuredHeight()));
                // Setting the edges moves the view at once without a layout pass; savePosition
                // later makes the move last.
                setLeft(left);
                setTop(top);
                setRight(left + getMeasuredWidth());
                setBottom(top + getMeasuredHeight());
                break;
            case MotionEvent.ACTION_UP:
                // Within 8 px on both axes counts as a tap: down at (100, 200) and up at (105,
                // 206) clicks, while up at (120, 200) saves the new position.
                if (Math.abs(x - downRawX) <= 8 && Math.abs(y - downRawY) <= 8) {
                    performClick();
                } else {
                    savePosition(this);
                }
                break;
            default:
                break;
        }
    }

    public final void showEditDialog() {
        OverlayManager.isSessionActive = false;
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_edit_handle_controller_view, null);
        AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        // Not cancelable, so only the back and delete buttons close it.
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
            // Without a removeViewListener the delete button does nothing and the dialog stays
            // open.
            if (removeViewListener != null) {
                removeViewListener.onRemove();
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.id_back).setOnClickListener(v -> dialog.dismiss());
        TextView preview = dialogView.findViewById(R.id.id_handle_view);
        ViewGroup.LayoutParams layoutParams = preview.getLayoutParams();
        layoutParams.width = DeviceUtil.dpToPx(getContext(), handleBean.width);
        layoutParams.height = DeviceUtil.dpToPx(getContext(), handleBean.height);
        preview.setLayoutParams(layoutParams);
        if (getBackground() != null && getBackground().getConstantState() != null) {
            preview.setBackground(getBackground().getConstantState().newDrawable());
        }
        SeekBar seekBar = dialogView.findViewById(R.id.id_seekbar);
        // StickSizeListener sizes the stick as 66 + progress dp.
        seekBar.setProgress(handleBean.width - 66);
        seekBar.setOnSeekBarChangeListener(new StickSizeListener(this, preview, layoutParams));
    }

    /**
     * Copies the dragged position into the margins and the bean (dp, and dp divided by the
     * screen ratio).
     */
    public static void savePosition(AnalogStick stick) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) stick.getLayoutParams();
        // Copying the position into the margins keeps it through the next layout pass, which would
        // otherwise put the view back. The cast needs the stick to sit in a RelativeLayout.
        layoutParams.topMargin = stick.getTop();
        layoutParams.leftMargin = stick.getLeft();
        stick.setLayoutParams(layoutParams);
        HandleModel.HandleBaseBean bean = stick.handleBean;
        bean.showX = DeviceUtil.pxToDp(stick.getContext(), stick.getLeft());
        bean.showY = DeviceUtil.pxToDp(stick.getContext(), stick.getTop());
        // Stored x and y are the dp position divided by the screen ratio and truncated: showX 300
        // with a ratio of 1.5 gives x 200. The context must be an Activity.
        bean.x = (int) (bean.showX / DeviceUtil.getScreenWidthRatio((Activity) stick.getContext()));
        bean.y = (int) (bean.showY / DeviceUtil.getScreenHeightRatio((Activity) stick.getContext()));
        OverlayManager.isSessionActive = false;
    }
}
