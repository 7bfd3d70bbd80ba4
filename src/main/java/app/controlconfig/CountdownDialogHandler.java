/*
 * Runs a 60-second countdown in a dialog on the activity's handler and handles its stay and leave
 * buttons. Each tick reposts countdownRunnable, which the caller must set. Stay, leave or reaching
 * zero each remove it from the handler and clear the field.
 */
package app.controlconfig;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import app.status.UserOperationListener;

import com.calnelor.zennorio.R;
import com.calnelor.zennorio.gameplay.GamePlayActivity;

public class CountdownDialogHandler implements UserOperationListener {
    public final GamePlayActivity activity;
    public int secondsLeft;
    public Runnable countdownRunnable;

    public CountdownDialogHandler(GamePlayActivity activity) {
        this.activity = activity;
        // The first tick shows 59, because countdownTick decrements before updating the text.
        this.secondsLeft = 60; // 初始倒计时时间
    }

    // 处理“停留”按钮点击事件
    public void onStayClick(android.app.AlertDialog dialog, View view) {
        // 关闭弹窗
        dialog.dismiss();

        // 重置用户操作检测
        activity.capturePlayer.resetUserOperationCheck();
        // Removing the pending tick stops a dismissed dialog from being updated again.
        activity.handler.removeCallbacks(countdownRunnable);
        countdownRunnable = null;
    }

    // 处理“离开游戏”按钮点击事件
    public void onLeaveClick(android.app.AlertDialog dialog, View view) {
        dialog.dismiss();
        GamePlayActivity.callStopGame(activity);

        // 清理资源 停止倒计时
        activity.handler.removeCallbacks(countdownRunnable);
        countdownRunnable = null;
    }

    // 倒计时逻辑
    public void countdownTick(TextView tvCountdown, android.app.AlertDialog dialog) {
        secondsLeft--;
        tvCountdown.setText(activity.getString(R.string.stop_game, secondsLeft));

        // After 60 ticks, about 60 s, the dialog just closes. In this class the game is stopped
        // only through onLeaveClick.
        if (secondsLeft == 0) {
            // 时间到关闭弹窗并停止倒计时
            dialog.dismiss();
            // 清理资源 停止倒计时
            activity.handler.removeCallbacks(countdownRunnable);
            countdownRunnable = null;
        } else {
            // 继续倒计时
            activity.handler.postDelayed(countdownRunnable, 1000);
        }
    }
}
