/*
 * Resizes a direction control from a SeekBar. The progress plus 66 gives a square side in dp,
 * which is applied in pixels to both the surrounding constraint layout and the view. The view is
 * then moved back inside its parent if it overflows, and the new side is recorded in dp on its
 * directionBean.
 */
package app.controlconfig;

import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.util.DeviceUtil;

public class ViewSizeListener implements SeekBar.OnSeekBarChangeListener {
    public final ViewGroup.LayoutParams params;
    public final ConstraintLayout layout;
    public final HandleDirectionView targetView;

    public ViewSizeListener(HandleDirectionView handleDirectionView, ViewGroup.LayoutParams layoutParams, ConstraintLayout constraintLayout) {
        this.targetView = handleDirectionView;
        this.params = layoutParams;
        this.layout = constraintLayout;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 0 gives the smallest side, 66 dp; progress 34 gives 100, the direction size
        // buildDefaultLayout uses.
        int size = progress + 66;
        float sizeDp = size;
        this.params.width = DeviceUtil.dpToPx(this.targetView.getContext(), sizeDp);
        this.params.height = DeviceUtil.dpToPx(this.targetView.getContext(), sizeDp);
        this.layout.setLayoutParams(this.params);

        ViewGroup.LayoutParams params = this.targetView.getLayoutParams();
        params.width = DeviceUtil.dpToPx(this.targetView.getContext(), sizeDp);
        params.height = DeviceUtil.dpToPx(this.targetView.getContext(), sizeDp);
        this.targetView.setLayoutParams(params);

        // Shift the view back inside its parent if it now overflows
        int parentWidth = ((ViewGroup) this.targetView.getParent()).getMeasuredWidth();
        int parentHeight = ((ViewGroup) this.targetView.getParent()).getMeasuredHeight();
        // Compares against the parent's measured size. For example, left 500, width 150 and parent
        // width 600 give an overflow of 50, so left becomes 450; the top edge is shifted the same
        // way.
        if (this.targetView.getLeft() + params.width > parentWidth) {
            int overflow = this.targetView.getLeft() + params.width - parentWidth;
            this.targetView.setLeft(this.targetView.getLeft() - overflow);
        }
        if (this.targetView.getTop() + params.height > parentHeight) {
            int overflow = this.targetView.getTop() + params.height - parentHeight;
            this.targetView.setTop(this.targetView.getTop() - overflow);
        }

        // Called after the shift, so the position it saves is the corrected one.
        this.targetView.saveLayoutPosition();
        // The bean stores the side in dp, not the pixel value written to the layout params.
        this.targetView.directionBean.width = size;
        this.targetView.directionBean.height = size;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
