/*
 * Countdown that, on each tick, stores the whole seconds left in the owning menu and shows them as
 * a zero-padded hours:minutes:seconds string, through the game_remain_time string resource, in
 * owner.remainingTimeView. onFinish is empty, so nothing here replaces the last tick's text.
 */
package app.controlconfig;

import android.os.CountDownTimer;

import com.calnelor.zennorio.R;

public class RemainingTimer extends CountDownTimer {

    public final GameOverlayMenu owner;

    public RemainingTimer(GameOverlayMenu owner, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }

    /**
     * Also stores the whole seconds left in owner.remainingSeconds. For example, 3725 s gives 01:02:05.
     * Above 99 hours, the hours field prints more than two digits.
     */
    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 1999 ms left counts as 1 second; the long is then
        // narrowed to int for formatting.
        int totalSeconds = (int) (owner.remainingSeconds = millisUntilFinished / 1000L);
        String formatted;
        // Anything under one second left, or a negative count, shows as all zeros instead of being
        // formatted.
        if (totalSeconds <= 0) {
            formatted = "00:00:00";
        } else {
            int remaining = totalSeconds;
            int hours = remaining / 3600;
            if (hours > 0) {
                remaining -= hours * 3600;
            }
            int minutes = remaining / 60;
            if (minutes > 0) {
                remaining -= minutes * 60;
            }
            int seconds = remaining;
            StringBuilder sb = new StringBuilder();
            // Each field is padded to two digits only when below 10; for example, 65 seconds gives
            // hours 0, minutes 1 and seconds 5, shown as 00:01:05.
            if (hours < 10) sb.append("0");
            sb.append(hours);
            sb.append(":");
            if (minutes < 10) sb.append("0");
            sb.append(minutes);
            sb.append(":");
            if (seconds < 10) sb.append("0");
            sb.append(seconds);
            formatted = sb.toString();
        }
        owner.remainingTimeView.setText(owner.mContext.getString(R.string.game_remain_time, formatted));
    }

    @Override
    public void onFinish() {
    }
}
