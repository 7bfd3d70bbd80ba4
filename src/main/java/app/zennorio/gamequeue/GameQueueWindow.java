/*
 * Drives a single floating panel that shows the current game's queue or play state. updateStatus
 * takes status codes (0, 1, 3, 5, 10), sets the panel's visibility, its texts and the 600 s idle
 * timer, and posts a QueueUpdateEvent. Taps on the panel and on its cancel button branch on that
 * status, on GameQueueManager.isGameRunType and on whether the game is a PC game, opening game
 * screens or confirm dialogs that send socket or close requests. The handler, countdown and
 * countdownRunnable are shared by the idle-timeout dialog and the queue dialog's tickCountdown.
 * removeFromWindow resets the status and detaches the view through DraggableWindow's
 * WindowManager.
 */
package app.zennorio.gamequeue;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import app.activity.tracker.TopActivityHolder;
import app.controlconfig.RenderOptions;
import app.event.QueueUpdateEvent;
import app.net.SocketManager;
import app.net.packet.GameUtils;
import app.util.DialogUtil;

import com.calnelor.zennorio.BaseWebViewActivity;
import com.calnelor.zennorio.R;
import com.calnelor.zennorio.application.ZennoRioApplication;
import com.calnelor.zennorio.game.GameDetailActivity;
import com.calnelor.zennorio.gameplay.GamePlayActivity;
import com.calnelor.zennorio.http.bean.GameBean;
import com.calnelor.zennorio.socket.response.SocketStartGameResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class GameQueueWindow {
    /**
     * Lazily created shared instance, published through volatile double-checked locking in
     * getInstance.
     */
    public static volatile GameQueueWindow instance = null;
    public View rootView;
    public ImageView gameLogo;
    public TextView gameNameView;
    public TextView queueText;
    /**
     * Game shown in the panel. updateStatus(10) and the cancel-button dialog read its gameID
     * without a null check, so it must be set before they run.
     */
    public GameBean game;
    public TextView cancelButton;
    /**
     * Server address passed to GamePlayActivity when the panel or the keep-playing button
     * relaunches play.
     */
    public SocketStartGameResponse.SocketStartGameIp serverIp;
    /**
     * Last status given to updateStatus, or 0 after removeFromWindow; both click handlers branch
     * on 1, 5 and 10.
     */
    public int queueStatus = 0;
    /**
     * Whichever countdown last assigned this runnable is the one that the handler reposts and that
     * the stop and enter paths remove.
     */
    public Runnable countdownRunnable;
    public int countdown;
    /**
     * Bound to the main looper, so countdown steps run on the UI thread that owns the dialogs'
     * views.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * While this dialog is showing, both click handlers do nothing and status 10 shows waiting
     * text. stopGame, enterGame and tickCountdown dismiss it, so it must be set before they run.
     */
    public AlertDialog queueDialog;
    public RenderOptions state = new RenderOptions();

    public GameQueueWindow() {
        // Inflated once, with the application context and no parent, because the view is attached
        // straight to the window manager rather than to an activity layout.
        View layout = LayoutInflater.from(ZennoRioApplication.instance).inflate(R.layout.window_game_queue, null);
        this.gameLogo = (ImageView) layout.findViewById(R.id.id_game_logo);
        this.gameNameView = (TextView) layout.findViewById(R.id.id_game_name);
        this.queueText = (TextView) layout.findViewById(R.id.id_game_queue);
        this.cancelButton = (TextView) layout.findViewById(R.id.id_game_cancel);
        // Ignored while queueDialog or another DialogUtil dialog is showing.
        this.cancelButton.setOnClickListener(v -> {
            String title = "";
            String confirmText = "";
            String cancelText = "";
            String summary = "";
            AlertDialog alertDialog = this.queueDialog;
            if (alertDialog == null || !alertDialog.isShowing()) {
                if (!DialogUtil.dialogShowing) {
                    // When this device is not the run type, statuses 1, 5 and 10 turn the cancel
                    // button into a panel click, which handleEntryClick handles.
                    if ((this.queueStatus == 10 || this.queueStatus == 1 || this.queueStatus == 5) && !GameQueueManager.instance.isGameRunType()) {
                        layout.callOnClick();
                        return;
                    }
                    Activity activity = TopActivityHolder.getInstance().getActivity();
                    // Dialog text depends on the status: 1 asks to cancel queueing, with a PC or
                    // game tip; 10 and 5 ask to quit, with confirm and cancel labels. Any other
                    // status leaves all four strings empty.
                    int status = this.queueStatus;
                    if (status == 1) {
                        title = activity.getString(R.string.cancel_queue);
                        confirmText = activity.getString(R.string.cancel_queue);
                        cancelText = activity.getString(R.string.continue_queue);
                        if (GameQueueManager.isPcGame(this.game.gameID)) {
                            summary = activity.getString(R.string.continue_queue_pc_tip);
                        } else {
                            summary = activity.getString(R.string.continue_queue_game_tip);
                        }
                    } else if (status == 10 || status == 5) {
                        if (GameQueueManager.isPcGame(this.game.gameID)) {
                            title = activity.getString(R.string.confirm_quit_pc);
                        } else {
                            title = activity.getString(R.string.confirm_quit_game);
                        }
                        confirmText = activity.getString(R.string.confirm);
                        cancelText = activity.getString(R.string.cancel);
                    }
                    DialogUtil.showConfirmBackDialog(activity, title, confirmText, cancelText, summary, view -> {
                        // Reads the status again at confirm time, since updateStatus may have
                        // changed it while the dialog was open.
                        int confirmStatus = this.queueStatus;
                        if (confirmStatus == 1) {
                            JsonObject reportParams = new JsonObject();
                            Long userId = GameUtils.getPrefLong(ZennoRioApplication.instance, "user_id", 0L);
                            // Sends the stored user id as UserID, or JSON null when the lookup
                            // returns null.
                            reportParams.add("UserID", userId == null ? JsonNull.INSTANCE : new JsonPrimitive(userId));
                            SocketManager.Holder.instance.send(SocketManager.ID_CANCEL_QUEUE, reportParams.toString());
                        } else if (confirmStatus == 10 || confirmStatus == 5) {
                            GameUtils.sendCloseGameRequest();
                            // Stops the idle timer so its onFinish cannot later send a second
                            // close request.
                            this.timeoutTimer.cancel();
                        }
                        // Every confirmed choice detaches the panel and resets the status to 0.
                        removeFromWindow();
                    }, null).show();
                }
            }
        });
        layout.setOnClickListener(this::handleEntryClick);
        this.rootView = layout;
    }

    /**
     * Panel click handler. It does nothing while a dialog is showing or no game is set; otherwise
     * the action depends on whether this device is the run type, on the status and on whether the
     * game is a PC game.
     */
    public void handleEntryClick(View v) {
        AlertDialog alertDialog = this.queueDialog;
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }
        if (!DialogUtil.dialogShowing && this.game != null) {
            Activity activity = TopActivityHolder.getInstance().getActivity();
            if (GameQueueManager.instance.isGameRunType()) {
                // On the run-type device, 5 only shows a toast, 10 opens play with the stored
                // server address, and 1 opens the detail screen for non-PC games; other cases do
                // nothing.
                int status = this.queueStatus;
                if (status == 5) {
                    Toast.makeText(activity, "正在重启中，请稍后再试", Toast.LENGTH_SHORT).show();
                } else if (status == 10) {
                    GamePlayActivity.launch(activity, this.game.gameID, this.serverIp);
                } else if (status == 1 && !GameQueueManager.isPcGame(this.game.gameID)) {
                    GameDetailActivity.start(activity, this.game.gameID, 0);
                }
            } else if (TopActivityHolder.getInstance().count != 0) {
                // The game is queued or running on another device
                if (GameQueueManager.isPcGame(this.game.gameID)) {
                    // For a PC game, 1 offers to move the queue to this device, 5 shows a toast,
                    // and any other status offers a forced entry.
                    int status = this.queueStatus;
                    if (status == 1) {
                        DialogUtil.showConfirmBackDialog(activity, "是否切换至此排队", "确定", "取消", "检测到你的另一端正在排队" + this.game.gameName + "云电脑", view -> GameUtils.sendSwitchClientRequest(this.game.gameID, this.game.poolId), null).show();
                    } else if (status == 5) {
                        Toast.makeText(activity, "重启中，无法切换，请稍后再试", Toast.LENGTH_SHORT).show();
                    } else {
                        DialogUtil.showConfirmBackDialog(activity, "是否强制进入", "确定", "取消", "检测到你的另一端正在玩" + this.game.gameName + "云电脑", view -> {
                            // Sets forceEnter on the shared manager before sending the same switch
                            // request that a queue move sends; the queue-move path leaves the flag
                            // untouched.
                            GameQueueManager.instance.forceEnter = true;
                            GameUtils.sendSwitchClientRequest(this.game.gameID, this.game.poolId);
                        }, null).show();
                    }
                } else if (this.queueStatus == 1) {
                    // The non-PC queue move sends the manager's currentPoolId rather than the
                    // game's own poolId.
                    DialogUtil.showConfirmBackDialog(activity, "是否切换至此排队", "确定", "取消", "检测到你的另一端正在排队" + this.game.gameName + "游戏", view -> GameUtils.sendSwitchClientRequest(this.game.gameID, GameQueueManager.instance.currentPoolId), null).show();
                } else {
                    DialogUtil.showConfirmBackDialog(activity, "是否强制进入", "确定", "取消", "检测到你的另一端正在玩" + this.game.gameName + "游戏", view -> {
                        GameQueueManager.instance.forceEnter = true;
                        GameUtils.sendSwitchClientRequest(this.game.gameID, this.game.poolId);
                    }, null).show();
                }
            } else if (!GameQueueManager.isPcGame(this.game.gameID)) {
                // When TopActivityHolder's count is 0, only non-PC games respond, by opening their
                // detail screen.
                GameDetailActivity.start(activity, this.game.gameID, 0);
            }
        }
    }

    // Idle timeout: asks during the last minute whether to keep playing, then closes the game
    public CountDownTimer timeoutTimer = new CountDownTimer(600000, 60000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Ticks come about once a minute over 600 s, and this check lets only a tick in the
            // final minute open the keep-playing dialog.
            if (millisUntilFinished <= 60000 && millisUntilFinished > 0) {
                Activity activity = TopActivityHolder.getInstance().getActivity();
                // Reuses the shared countdown field, starting at 60 seconds shown on the stop
                // button.
                GameQueueWindow.this.countdown = 60;
                View dView = LayoutInflater.from(activity).inflate(R.layout.dialog_game_background, null);
                final AlertDialog dialog = new AlertDialog.Builder(activity).create();
                dialog.setView(dView);
                // Not cancelable, so the dialog closes only through its buttons or the countdown
                // reaching 0.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                // Keep playing: dismisses the dialog, stops the countdown and relaunches play with
                // the stored server address.
                View.OnClickListener cancelListener = (View view) -> {
                dialog.dismiss();
                GameQueueWindow.this.handler.removeCallbacks(GameQueueWindow.this.countdownRunnable);
                GameQueueWindow.this.countdownRunnable = null;
                GamePlayActivity.launch(ZennoRioApplication.instance, GameQueueWindow.this.game.gameID, GameQueueWindow.this.serverIp);
                };
                TextView cancelButton = (TextView) dView.findViewById(R.id.id_cancel);
                cancelButton.setOnClickListener(cancelListener);
                TextView okButton = (TextView) dView.findViewById(R.id.id_confirm);
                okButton.setText(activity.getString(R.string.stop_game, new Object[]{Integer.valueOf(GameQueueWindow.this.countdown)}));
                // Stop: closes the game, cancels the timer so onFinish does not run as well,
                // detaches the panel and stops the countdown.
                okButton.setOnClickListener((View view) -> {
                dialog.dismiss();
                GameUtils.sendCloseGameRequest();
                GameQueueWindow.this.timeoutTimer.cancel();
                GameQueueWindow.this.removeFromWindow();
                GameQueueWindow.this.handler.removeCallbacks(GameQueueWindow.this.countdownRunnable);
                GameQueueWindow.this.countdownRunnable = null;
                });
                dialog.show();
                // Each run decrements the shared countdown and updates the label, so 60 becomes 59
                // after the first second. At 0 it dismisses the dialog without closing the game
                // itself; otherwise it reposts itself 1 s later.
                GameQueueWindow.this.countdownRunnable = () -> {
                okButton.setText(activity.getString(R.string.stop_game, new Object[]{Integer.valueOf(--GameQueueWindow.this.countdown)}));
                if (GameQueueWindow.this.countdown == 0) {
                    dialog.dismiss();
                    GameQueueWindow.this.handler.removeCallbacks(GameQueueWindow.this.countdownRunnable);
                    GameQueueWindow.this.countdownRunnable = null;
                    return;
                }
                GameQueueWindow.this.handler.postDelayed(GameQueueWindow.this.countdownRunnable, 1000);
                };
                // The first step comes after 1 s, so the button reads 60 for about a second.
                GameQueueWindow.this.handler.postDelayed(GameQueueWindow.this.countdownRunnable, 1000);
            }
        }

        @Override
        public void onFinish() {
            GameUtils.sendCloseGameRequest();
            GameQueueWindow.this.removeFromWindow();
            Toast.makeText(ZennoRioApplication.instance, R.string.game_no_operation, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Double-checked lazy creation of the shared panel on first use.
     */
    public static GameQueueWindow getInstance() {
        if (instance == null) {
            synchronized (GameQueueWindow.class) {
                if (instance == null) {
                    instance = new GameQueueWindow();
                }
            }
        }
        return instance;
    }

    /**
     * Stops from the queue dialog: dismisses queueDialog, sends the close request, stops the
     * countdown and detaches the panel.
     */
    public void stopGame(View view) {
        this.queueDialog.dismiss();
        GameUtils.sendCloseGameRequest();
        this.handler.removeCallbacks(this.countdownRunnable);
        this.countdownRunnable = null;
        removeFromWindow();
    }

    /**
     * Opens BaseWebViewActivity titled with attach_weixin on a fixed help page.
     */
    public static void openAttachWeixin(Activity activity, View view) {
        BaseWebViewActivity.start(activity, activity.getString(R.string.attach_weixin), "https://www.zennorio.example/app/index.html#/" + "messagedetail/47");
    }

    /**
     * Applies a status: stores it, updates visibility, texts and the idle timer, and posts
     * QueueUpdateEvent at the end in every case, so subscribers refresh. An unrecognised status is
     * only stored and announced.
     */
    public void updateStatus(int newStatus, String poolId) {
        this.queueStatus = newStatus;
        // 3 hides the panel without detaching it and stops the idle timer.
        if (newStatus == 3) {
            this.rootView.setVisibility(View.GONE);
            this.timeoutTimer.cancel();
        } else if (newStatus == 10) {
            this.rootView.setVisibility(View.VISIBLE);
            // While queueDialog is showing the text asks to wait for entry; otherwise it shows
            // connected for PC games or playing for others.
            AlertDialog alertDialog = this.queueDialog;
            if (alertDialog == null || !alertDialog.isShowing()) {
                if (GameQueueManager.isPcGame(this.game.gameID)) {
                    this.queueText.setText(R.string.have_connect);
                } else {
                    this.queueText.setText(R.string.playing_game);
                }
            } else if (GameQueueManager.isPcGame(this.game.gameID)) {
                this.queueText.setText(R.string.wait_enter);
            } else {
                this.queueText.setText(R.string.wait_game);
            }
            // Only the run-type device runs the idle timer, labelled stop; another device's panel
            // gets the enter label and no timer.
            if (GameQueueManager.instance.isGameRunType()) {
                // start() alone would add a second tick loop to a running timer.
                this.timeoutTimer.cancel();
                this.timeoutTimer.start();
                this.cancelButton.setText(R.string.stop);
            } else {
                this.timeoutTimer.cancel();
                this.cancelButton.setText(R.string.enter);
            }
        } else if (newStatus == 1) {
            // Status 1 only relabels the button and leaves visibility and text as they were.
            if (!GameQueueManager.instance.isGameRunType()) {
                this.cancelButton.setText(R.string.update_client);
            } else {
                this.cancelButton.setText(R.string.cancel);
            }
        } else if (newStatus == 5) {
            // Shows the restarting text and handles the timer as status 10 does, restarting it
            // from 600 s on the run-type device.
            this.rootView.setVisibility(View.VISIBLE);
            this.queueText.setText(R.string.restart_ing);
            if (GameQueueManager.instance.isGameRunType()) {
                this.timeoutTimer.cancel();
                this.timeoutTimer.start();
                this.cancelButton.setText(R.string.stop);
            } else {
                this.timeoutTimer.cancel();
                this.cancelButton.setText(R.string.enter);
            }
        } else if (newStatus == 0) {
            // Detaches the panel; removeFromWindow has already reset queueStatus to 0.
            removeFromWindow();
            this.timeoutTimer.cancel();
        }
        EventBus.getDefault().post(new QueueUpdateEvent());
    }

    /**
     * Finishes the activity only when it is a GamePlayActivity; any other screen stays open.
     */
    public static void finishGamePlay(Activity activity, View view) {
        if (activity instanceof GamePlayActivity) {
            activity.finish();
        }
    }

    /**
     * Enters play with the server chosen in the queue dialog rather than the stored serverIp,
     * after dismissing the dialog and stopping the countdown.
     */
    public void enterGame(SocketStartGameResponse.SocketStartGameIp selectedIp, View view) {
        this.queueDialog.dismiss();
        this.handler.removeCallbacks(this.countdownRunnable);
        this.countdownRunnable = null;
        GamePlayActivity.launch(ZennoRioApplication.instance, this.game.gameID, selectedIp);
    }

    /**
     * One step of the queue dialog's countdown: decrements the shared countdown, shows it through
     * cancel_delay and reposts countdownRunnable 1 s later until it reaches 0. Example: from 3 it
     * shows 2, then 1, then 0, and at 0 it handles the timeout.
     */
    public void tickCountdown(TextView countdownView) {
        this.countdown--;
        countdownView.setText(ZennoRioApplication.instance.getString(R.string.cancel_delay, new Object[]{Integer.valueOf(this.countdown)}));
        if (this.countdown == 0) {
            // Time ran out: drop the queue and offer to queue again
            this.queueDialog.dismiss();
            this.handler.removeCallbacks(this.countdownRunnable);
            this.countdownRunnable = null;
            // The game and activity are held in locals so the confirm action uses the game that
            // was current at the timeout.
            GameBean gameInfo = this.game;
            Activity activity = TopActivityHolder.getInstance().getActivity();
            View view = LayoutInflater.from(activity).inflate(R.layout.dialog_miss_queue, null);
            ((TextView) view.findViewById(R.id.content)).setText(activity.getString(R.string.miss_queue_content, new Object[]{new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date())}));
            TextView cancel = (TextView) view.findViewById(R.id.id_cancel);
            TextView confirm = (TextView) view.findViewById(R.id.id_confirm);
            AlertDialog dialog = new AlertDialog.Builder(activity).create();
            dialog.setView(view);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            cancel.setOnClickListener(new DismissClickListener(dialog));
            confirm.setOnClickListener(v -> {
                dialog.dismiss();
                // Confirming asks GameQueueManager to enter the same game again.
                GameQueueManager.instance.enterGame(activity, gameInfo);
            });
            dialog.show();
            // After the notice is shown, sends the close request and detaches the panel.
            GameUtils.sendCloseGameRequest();
            removeFromWindow();
            return;
        }
        this.handler.postDelayed(this.countdownRunnable, 1000);
    }

    /**
     * Resets the status to 0 and makes the view visible again, which undoes status 3's GONE before
     * the next attach. removeView runs only while the view is attached, because WindowManager
     * throws for a view it does not hold, and DraggableWindow's attached flag is cleared to match.
     */
    public void removeFromWindow() {
        this.queueStatus = 0;
        this.rootView.setVisibility(View.VISIBLE);
        DraggableWindow draggableWindow = DraggableWindow.getInstance();
        if (this.rootView.isAttachedToWindow()) {
            draggableWindow.attached = false;
            draggableWindow.windowManager.removeView(this.rootView);
        }
    }
}
