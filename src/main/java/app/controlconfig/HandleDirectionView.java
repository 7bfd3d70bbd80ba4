/*
 * Draggable direction pad for the control overlay, built from four tappable arms that each carry a
 * scan code. Outside edit mode, touches reach the arms normally. While
 * OverlayManager.isOverlayShown is set, the pad intercepts every touch. A drag moves it inside its
 * parent, and on release saveLayoutPosition commits the position to directionBean. A short tap
 * instead runs performClick, which opens a dialog to resize or delete the pad.
 */
package app.controlconfig;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.util.DeviceUtil;

import com.calnelor.zennorio.R;
import com.calnelor.zennorio.http.model.HandleModel;
import com.calnelor.zennorio.widget.ControllerHandleOnlyTapTextView;

public class HandleDirectionView extends FrameLayout implements View.OnClickListener {
    /**
     * Read when the edit dialog opens and written when a drag ends, so it must be set before
     * either happens.
     */
    public HandleModel.DirectionBean directionBean = null;
    public ControllerHandleOnlyTapTextView leftClick;
    public ControllerHandleOnlyTapTextView topClick;
    public ControllerHandleOnlyTapTextView rightClick;
    public ControllerHandleOnlyTapTextView bottomClick;
    public View inflaterView;
    public KeyboardEventListener controllerListener;
    /**
     * Called by the dialog's delete button; while it is null, delete neither removes the pad nor
     * closes the dialog.
     */
    public RemoveViewListener deleteListener;
    /**
     * Touch point inside the view at ACTION_DOWN, subtracted during the drag so the pad keeps its
     * spot under the finger.
     */
    public int offsetX;
    public int offsetY;


    /**
     * Hands controllerListener to the clicked direction child. HandleLayoutBuilder also gives it to
     * all four when the pad is added, so the first press is sent too.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_handle_direction_l:
                //左
                if (controllerListener != null) {
                    leftClick.setControllerListener(controllerListener);
                }
                break;
            case R.id.id_handle_direction_t:
                //上
                if (controllerListener != null) {
                    topClick.setControllerListener(controllerListener);
                }
                break;
            case R.id.id_handle_direction_r:
                //右
                if (controllerListener != null) {
                    rightClick.setControllerListener(controllerListener);
                }
                break;
            case R.id.id_handle_direction_b:
                //下
                if (controllerListener != null) {
                    bottomClick.setControllerListener(controllerListener);
                }
                break;
        }
    }

    public HandleDirectionView(final Context context) {
        super(context);
        inflaterView = FrameLayout.inflate(getContext(), R.layout.layout_config_handle_direction_view, this);
        leftClick = inflaterView.findViewById(R.id.id_handle_direction_l);
        // Each arm gets a one-element scan code array, and the four arms use different codes.
        leftClick.setScanCodeArray(new int[]{4});
        leftClick.setOnClickListener(this);
        topClick = inflaterView.findViewById(R.id.id_handle_direction_t);
        topClick.setScanCodeArray(new int[]{1});
        topClick.setOnClickListener(this);
        rightClick = inflaterView.findViewById(R.id.id_handle_direction_r);
        rightClick.setScanCodeArray(new int[]{8});
        rightClick.setOnClickListener(this);
        bottomClick = inflaterView.findViewById(R.id.id_handle_direction_b);
        bottomClick.setScanCodeArray(new int[]{2});
        bottomClick.setOnClickListener(this);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pad's own click acts only in edit mode; otherwise it is ignored.
                if (OverlayManager.isOverlayShown){
                    OverlayManager.isSessionActive = false;
                    View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_edit_handle_direction_controller_view, null);
                    AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
                    // Neither outside taps nor the back key close the dialog; only its back button
                    // or a delete with a listener set do.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.setView(contentView);
                    dialog.show();
                    Window window = dialog.getWindow();
                    if (window != null) {
                        WindowManager.LayoutParams attributes = window.getAttributes();
                        // The window is 400 dp wide, wraps its height and dims the background only
                        // slightly.
                        attributes.width = DeviceUtil.dpToPx(getContext(), 400);
                        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        attributes.dimAmount = 0.1f;
                        window.setAttributes(attributes);
                        window.setBackgroundDrawableResource(android.R.color.transparent);
                    }
                    contentView.findViewById(R.id.id_delete_keyboard).setOnClickListener(view1 -> {
                        if (deleteListener!=null){
                            deleteListener.onRemove();
                            dialog.dismiss();
                        }
                    });
                    contentView.findViewById(R.id.id_back).setOnClickListener(view1 -> {
                        dialog.dismiss();
                    });

                    ConstraintLayout handleView = contentView.findViewById(R.id.id_handle_view);
                    ViewGroup.LayoutParams layoutParams = handleView.getLayoutParams();
                    // The preview takes the pad's dp size from directionBean. Progress is width
                    // minus 66, so width 120 gives 54; ViewSizeListener then resizes the preview
                    // as the bar moves.
                    layoutParams.width=DeviceUtil.dpToPx(getContext(),directionBean.width);
                    layoutParams.height=DeviceUtil.dpToPx(getContext(),directionBean.height);
                    handleView.setLayoutParams(layoutParams);
                    SeekBar seekBar = contentView.findViewById(R.id.id_seekbar);
                    seekBar.setProgress(directionBean.width-66);

                    seekBar.setOnSeekBarChangeListener(new ViewSizeListener(HandleDirectionView.this,layoutParams,handleView));
                }

            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // In edit mode the pad takes every touch from its arms, so they send nothing while it is
        // being arranged.
        if (OverlayManager.isOverlayShown){
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Raw down position, compared with the up position to tell a drag from a tap.
     */
    public int moveX, moveY;
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled=false;
        if (OverlayManager.isOverlayShown){
            int statusBarHeight = DeviceUtil.getStatusBarHeight(getContext());
            // x and moveX both subtract the status bar height, so the tap test compares like
            // values.
            int x= (int) ev.getRawX()-statusBarHeight;
            int y= (int) ev.getRawY();
            switch (ev.getAction()){
                case MotionEvent.ACTION_DOWN:
                    offsetX= (int) ev.getX();
                    offsetY=(int) ev.getY();
                    moveX= (int) ev.getRawX()-statusBarHeight;
                    moveY= (int) ev.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 获取到父视图（即包含下面的 View 的视图）
                    final int parentWidth = ((ViewGroup) getParent()).getMeasuredWidth();
                    final int parentHeight = ((ViewGroup) getParent()).getMeasuredHeight();
                    // 计算下心按钮的新的右下角坐标值
                    int newRight = x - offsetX + getMeasuredWidth();
                    int newBottom = y - offsetY + getMeasuredHeight();
                    // 计算下心按钮的新的左上角坐标值
                    int newLeft = x - offsetX;
                    int newTop = y - offsetY;

                    // 如果下心 View 拖动到了父视图的边缘，则进行限制，使其仅在父视图范围内滑动
                    if (newLeft < 0) {
                        newLeft = 0;
                    }
                    if (newLeft > parentWidth - getMeasuredWidth()) {
                        newLeft = parentWidth - getMeasuredWidth();
                    }
                    if (newTop < 0) {
                        newTop = 0;
                    }
                    if (newTop > parentHeight - getMeasuredHeight()) {
                        newTop = parentHeight - getMeasuredHeight();
                    }
                    if (newRight > parentWidth) {
                        newRight = parentWidth;
                    }
                    if (newRight < getMeasuredWidth()) {
                        newRight = getMeasuredWidth();
                    }
                    if (newBottom > parentHeight) {
                        newBottom = parentHeight;
                    }
                    if (newBottom < getMeasuredHeight()) {
                        newBottom = getMeasuredHeight();
                    }

                    // 更新下心 View 的位置
                    setLeft(newLeft);
                    // Together with setLeft just before, these setters move the frame without a
                    // layout pass; the next layout would put the pad back unless
                    // saveLayoutPosition copies the position into margins.
                    setTop(newTop);
                    setRight(newRight);
                    setBottom(newBottom);
                    break;
                case MotionEvent.ACTION_UP:
                    // More than 8 px on either axis counts as a drag and is saved; a smaller move,
                    // such as 5 by 3, becomes a click that opens the edit dialog.
                    if (Math.abs(x -moveX)>8||Math.abs(y- moveY)>8){
                        saveLayoutPosition();
                    }else {
                        performClick();
                    }
                    break;
            }
            // Every action is consumed in edit mode, including ones with no case.
            handled=true;
        }


        if (!handled) {
            handled = super.onTouchEvent(ev);
        }
        return handled;
    }

    /**
     * Needs RelativeLayout params and an Activity context. Left and top become margins so later
     * layouts keep the drag. They are also stored as dp in showX and showY, and as dp divided by
     * the screen ratios in x and y, truncated; for example, showX 150 with a width ratio of 1.5
     * gives x 100.
     */
    public final void saveLayoutPosition() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.topMargin=getTop();
        layoutParams.leftMargin=getLeft();
        setLayoutParams(layoutParams);
        directionBean.showX=DeviceUtil.pxToDp(getContext(), getLeft());
        directionBean.showY=DeviceUtil.pxToDp(getContext(), getTop());
        directionBean.x= (int) (directionBean.showX/ DeviceUtil.getScreenWidthRatio((Activity) getContext()));
        directionBean.y= (int) (directionBean.showY/ DeviceUtil.getScreenHeightRatio((Activity) getContext()));
        OverlayManager.isSessionActive =false;
    }


}
