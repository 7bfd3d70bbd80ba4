/*
 * Resizes a joystick view live from a seek bar. The progress maps to a square size in dp, applied
 * to a label's layout params and to the joystick, with its inner radius scaled to match. The
 * joystick is then moved left or up if it would overflow its parent's measured bounds, its
 * position is saved, and the dp size is written to rockerBean. Unlike the other size listeners,
 * this one changes no text size.
 */
package app.ui.overlay;

import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import app.util.DeviceUtil;

import com.calnelor.zennorio.widget.RockerView;

public class RockerSizeListener implements SeekBar.OnSeekBarChangeListener {
    public final RockerView rockerView;
    public final ViewGroup.LayoutParams layoutParams;
    public final TextView labelText;

    public RockerSizeListener(RockerView rockerView, ViewGroup.LayoutParams layoutParams, TextView labelText) {
        this.rockerView = rockerView;
        this.layoutParams = layoutParams;
        this.labelText = labelText;
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The base here is 67 dp rather than 44, so progress 0 gives 67 dp and progress 33 gives
        // 100 dp.
        int size = 44 + 23 + progress;
        layoutParams.width = DeviceUtil.dpToPx(rockerView.getContext(), size);
        layoutParams.height = DeviceUtil.dpToPx(rockerView.getContext(), size);
        labelText.setLayoutParams(layoutParams);
        // The inner radius is a sixth of the pixel size using integer division; for example, 300
        // px gives 50 px.
        rockerView.innerRadius = DeviceUtil.dpToPx(rockerView.getContext(), size) / 3 / 2;
        ViewGroup.LayoutParams rockerLayoutParams = rockerView.getLayoutParams();
        rockerLayoutParams.width = DeviceUtil.dpToPx(rockerView.getContext(), size);
        rockerLayoutParams.height = DeviceUtil.dpToPx(rockerView.getContext(), size);
        rockerView.setLayoutParams(rockerLayoutParams);
        int maxWidth = ((ViewGroup) rockerView.getParent()).getMeasuredWidth();
        int maxHeight = ((ViewGroup) rockerView.getParent()).getMeasuredHeight();
        // The shift equals the overflow, so the right edge lands exactly on the parent's measured
        // width.
        if (rockerView.getLeft() + rockerLayoutParams.width > maxWidth) {
            int over = rockerView.getLeft() + rockerLayoutParams.width - maxWidth;
            rockerView.setLeft(rockerView.getLeft() - over);
        }
        if (rockerView.getTop() + rockerLayoutParams.height > maxHeight) {
            int over = rockerView.getTop() + rockerLayoutParams.height - maxHeight;
            rockerView.setTop(rockerView.getTop() - over);
        }
        // Saved after clamping and before the size fields are updated.
        rockerView.savePosition();
        rockerView.rockerBean.width = size;
        rockerView.rockerBean.height = size;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
