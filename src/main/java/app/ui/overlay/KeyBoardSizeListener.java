/*
 * Resizes an on-screen keyboard key live from a seek bar. The progress maps to a square size in
 * dp, applied as text size and width and height to a preview label and to the key view. The key is
 * then pushed back inside its parent's measured area where its right or bottom edge overflows, its
 * position is saved, and the dp size is written to its keyBoard data.
 */
package app.ui.overlay;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import app.util.DeviceUtil;

import com.calnelor.zennorio.widget.GameKeyBoardTextView;

public class KeyBoardSizeListener implements SeekBar.OnSeekBarChangeListener {
    public final GameKeyBoardTextView keyBoardView;
    public final TextView sizeText;
    public final ViewGroup.LayoutParams layoutParams;

    public KeyBoardSizeListener(GameKeyBoardTextView keyBoardView, TextView sizeText, ViewGroup.LayoutParams layoutParams) {
        this.keyBoardView = keyBoardView;
        this.sizeText = sizeText;
        this.layoutParams = layoutParams;
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The base size is 44 dp; for example, progress 36 gives an 80 dp square with 18 dp text,
        // since the text size is a quarter of the size minus 2.
        int size = 44 + progress;
        sizeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size / 4f - 2);
        layoutParams.width = DeviceUtil.dpToPx(keyBoardView.getContext(), size);
        layoutParams.height = DeviceUtil.dpToPx(keyBoardView.getContext(), size);
        sizeText.setLayoutParams(layoutParams);

        keyBoardView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size / 4f - 2);
        ViewGroup.LayoutParams keyLayoutParams = keyBoardView.getLayoutParams();
        keyLayoutParams.width = DeviceUtil.dpToPx(keyBoardView.getContext(), size);
        keyLayoutParams.height = DeviceUtil.dpToPx(keyBoardView.getContext(), size);
        keyBoardView.setLayoutParams(keyLayoutParams);
        int maxWidth = ((ViewGroup) keyBoardView.getParent()).getMeasuredWidth();
        int maxHeight = ((ViewGroup) keyBoardView.getParent()).getMeasuredHeight();
        // The edge moves back by exactly the overflow: top 500 plus height 240 in a 700 px parent
        // moves the top up by 40 to 460.
        if (keyBoardView.getLeft() + keyLayoutParams.width > maxWidth) {
            int over = keyBoardView.getLeft() + keyLayoutParams.width - maxWidth;
            keyBoardView.setLeft(keyBoardView.getLeft() - over);
        }
        if (keyBoardView.getTop() + keyLayoutParams.height > maxHeight) {
            int over = keyBoardView.getTop() + keyLayoutParams.height - maxHeight;
            keyBoardView.setTop(keyBoardView.getTop() - over);
        }
        // Saved after clamping, so a reload places the key inside the parent.
        GameKeyBoardTextView.savePosition(keyBoardView);
        // Kept in dp, matching the seek bar scale rather than pixels.
        keyBoardView.keyBoard.width = size;
        keyBoardView.keyBoard.height = size;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
