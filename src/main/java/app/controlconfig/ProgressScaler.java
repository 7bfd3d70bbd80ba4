/*
 * SeekBar listener that writes progress divided by 20 into the first slot of a shared array, where
 * the owner reads it later; for example, progress 34 stores 1.7. Touch start and stop are ignored.
 */
package app.controlconfig;

import android.widget.SeekBar;

public class ProgressScaler implements SeekBar.OnSeekBarChangeListener {
    public final float[] progressOut;

    public ProgressScaler(GameOverlayMenu gameOverlayMenu, float[] progressOut) {
        this.progressOut = progressOut;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.progressOut[0] = progress / 20.0f;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
