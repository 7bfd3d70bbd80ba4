/*
 * Resizes a controller handle live from a seek bar. The progress maps to a square size in dp,
 * which sets the text size and the width and height of both a preview label and the handle.
 * Afterwards the handle is pulled left or up if it would spill past its parent's measured bounds,
 * its position is saved, and the dp size is written to its handleKey.
 */
package app.ui.overlay;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import app.util.DeviceUtil;

import com.calnelor.zennorio.widget.ControllerGameHandleTextView;

public class ControllerHandleSizeListener implements SeekBar.OnSeekBarChangeListener {
    public final ControllerGameHandleTextView handleView;
    public final TextView sizeText;
    public final ViewGroup.LayoutParams layoutParams;

    public ControllerHandleSizeListener(ControllerGameHandleTextView handleView, TextView sizeText, ViewGroup.LayoutParams layoutParams) {
        this.handleView = handleView;
        this.sizeText = sizeText;
        this.layoutParams = layoutParams;
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The size starts at 44 dp at progress 0, and the text size is a quarter of it minus 2;
        // for example, progress 16 gives a 60 dp square with 13 dp text.
        int size = 44 + progress;
        sizeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size / 4f - 2);
        layoutParams.width = DeviceUtil.dpToPx(handleView.getContext(), size);
        layoutParams.height = DeviceUtil.dpToPx(handleView.getContext(), size);
        sizeText.setLayoutParams(layoutParams);

        handleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size / 4f - 2);
        ViewGroup.LayoutParams handleLayoutParams = handleView.getLayoutParams();
        handleLayoutParams.width = DeviceUtil.dpToPx(handleView.getContext(), size);
        handleLayoutParams.height = DeviceUtil.dpToPx(handleView.getContext(), size);
        handleView.setLayoutParams(handleLayoutParams);
        int maxWidth = ((ViewGroup) handleView.getParent()).getMeasuredWidth();
        int maxHeight = ((ViewGroup) handleView.getParent()).getMeasuredHeight();
        // The overflow is measured against the parent's measured size and subtracted from the
        // edge: left 900 plus width 200 in a 1000 px parent moves left by 100 to 800.
        if (handleView.getLeft() + handleLayoutParams.width > maxWidth) {
            int over = handleView.getLeft() + handleLayoutParams.width - maxWidth;
            handleView.setLeft(handleView.getLeft() - over);
        }
        if (handleView.getTop() + handleLayoutParams.height > maxHeight) {
            int over = handleView.getTop() + handleLayoutParams.height - maxHeight;
            handleView.setTop(handleView.getTop() - over);
        }
        // Saved after any clamping, so the stored position reflects the shifted edges.
        ControllerGameHandleTextView.savePositionOf(handleView);
        // Stored in dp, not in the pixel values given to the layout params.
        handleView.handleKey.width = size;
        handleView.handleKey.height = size;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
