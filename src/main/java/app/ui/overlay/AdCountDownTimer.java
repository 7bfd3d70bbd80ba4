/*
 * Drives the ad dialog's close label. While the countdown runs, it blocks dismissal and shows the
 * whole seconds left. When time runs out, it allows dismissal and replaces the number with a close
 * icon.
 */
package app.ui.overlay;

import android.os.CountDownTimer;
import android.widget.TextView;

import common.text.StrBuilder;

import com.calnelor.zennorio.R;

public class AdCountDownTimer extends CountDownTimer {
    public final AdDialog dialog;
    public final TextView countText;

    public AdCountDownTimer(AdDialog dialog, long millisInFuture, long countDownInterval, TextView countText) {
        super(millisInFuture, countDownInterval);
        this.dialog = dialog;
        this.countText = countText;
    }

    @Override
    public void onFinish() {
        dialog.canDismiss = true;
        countText.setText("");
        countText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_close_white, 0);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        dialog.canDismiss = false;
        // Integer division truncates the remaining time, so 5999 ms left shows as 5; the empty
        // strings add nothing to the text.
        countText.setText(StrBuilder.newBuilder("").append(millisUntilFinished / 1000).append("").toString());
        // Clears the close icon on every tick, so only onFinish shows it.
        countText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }
}
