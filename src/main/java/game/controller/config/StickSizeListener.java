/*
 * Resizes an AnalogStick and its label from a SeekBar. Each progress change sets both views to a
 * square of 66 + progress dp, scales the label text, moves the stick back inside its parent if it
 * now overflows, saves the stick position and writes the new size into its handleBean. Only
 * onProgressChanged does anything; the two tracking callbacks are empty.
 */
package game.controller.config;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import app.util.DeviceUtil;

import com.calnelor.zennorio.http.model.HandleModel;
import com.calnelor.zennorio.widget.handlerocker.AnalogStick;

public class StickSizeListener implements SeekBar.OnSeekBarChangeListener {
    public final AnalogStick stick;
    public final TextView sizeLabel;
    /**
     * Layout params for the label, changed in place and applied to the label again on each change.
     */
    public final ViewGroup.LayoutParams labelParams;

    public StickSizeListener(AnalogStick stick, TextView sizeLabel, ViewGroup.LayoutParams labelParams) {
        this.stick = stick;
        this.sizeLabel = sizeLabel;
        this.labelParams = labelParams;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 0 gives the 66 dp minimum; progress 34 gives 100 dp.
        int newSize = 66 + progress;
        // The text is one sixth of the stick size, so a 66 dp stick gets 11 dp text.
        this.sizeLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, newSize / 6.0f);
        // Label and stick get the same pixel size, converted from dp with DeviceUtil.dpToPx.
        this.labelParams.width = DeviceUtil.dpToPx(this.stick.getContext(), newSize);
        this.labelParams.height = DeviceUtil.dpToPx(this.stick.getContext(), newSize);
        this.sizeLabel.setLayoutParams(this.labelParams);
        ViewGroup.LayoutParams stickParams = this.stick.getLayoutParams();
        stickParams.width = DeviceUtil.dpToPx(this.stick.getContext(), newSize);
        stickParams.height = DeviceUtil.dpToPx(this.stick.getContext(), newSize);
        this.stick.setLayoutParams(stickParams);
        // Uses the parent's last measured size; the parent is not measured again after the resize.
        int maxWidth = ((ViewGroup) this.stick.getParent()).getMeasuredWidth();
        int maxHeight = ((ViewGroup) this.stick.getParent()).getMeasuredHeight();
        // Keep the resized stick inside its parent
        if (this.stick.getLeft() + stickParams.width > maxWidth) {
            // Example: parent 1000 px wide, left at 900, new width 200 px: overflow is 100, so
            // left moves to 800 and the right edge lands at 1000.
            int overflow = (this.stick.getLeft() + stickParams.width) - maxWidth;
            this.stick.setLeft(this.stick.getLeft() - overflow);
        }
        if (this.stick.getTop() + stickParams.height > maxHeight) {
            int overflow = (this.stick.getTop() + stickParams.height) - maxHeight;
            this.stick.setTop(this.stick.getTop() - overflow);
        }
        AnalogStick.savePosition(this.stick);
        HandleModel.HandleBaseBean handleBean = this.stick.handleBean;
        // The bean keeps the size in dp, not in pixels.
        handleBean.width = newSize;
        handleBean.height = newSize;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
