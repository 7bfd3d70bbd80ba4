/*
 * Keeps the client's view of the cloud-game queue in one shared instance that listens on EventBus
 * for socket replies and app events. enterGame checks login, certification, overlay permission and
 * a one-time tip. It then either sends a queue request or asks the user to confirm a switch of
 * game or client, depending on the last user state the server sent. The socket handlers write the
 * shared fields (user state, authenticated flag, remaining time, chosen pool, pending game,
 * switching and force flags), which enterGame and later handlers read back. State replies drive
 * the floating queue window through applyUserState and showFloatingWindow, and a start-game reply
 * picks a server address and either launches play at once or asks the user first.
 */
package app.zennorio.gamequeue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import common.text.StrBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import app.net.packet.GameUtils;
import app.cloud.core.socket.SocketClient;
import app.net.SocketManager;
import app.cloud.core.socket.WebSocketClient;
import app.util.DeviceUtil;
import app.util.DialogUtil;
import app.activity.tracker.TopActivityHolder;
import app.net.api.ApiClient;
import app.event.SwitchCancelEvent;
import app.event.QueueStatusEvent;
import app.event.EmptyEvent;
import app.event.ForegroundEvent;
import app.event.LoginStateEvent;

import com.calnelor.zennorio.BaseActivity;
import com.calnelor.zennorio.R;
import com.calnelor.zennorio.application.ZennoRioApplication;
import com.calnelor.zennorio.game.GameDetailActivity;
import com.calnelor.zennorio.gameplay.GamePlayActivity;
import com.calnelor.zennorio.http.bean.GameBean;
import com.calnelor.zennorio.login.LoginActivity;
import com.calnelor.zennorio.login.RealCertActivity;
import com.calnelor.zennorio.service.WebSocketService;
import com.calnelor.zennorio.socket.response.SocketAuthModel;
import com.calnelor.zennorio.socket.response.SocketCloseModel;
import com.calnelor.zennorio.socket.response.SocketGameDurationModel;
import com.calnelor.zennorio.socket.response.SocketMaintainModel;
import com.calnelor.zennorio.socket.response.SocketPoolListModel;
import com.calnelor.zennorio.socket.response.SocketQueueModel;
import com.calnelor.zennorio.socket.response.SocketRemainTimeModel;
import com.calnelor.zennorio.socket.response.SocketRestartComputerModel;
import com.calnelor.zennorio.socket.response.SocketStartGameModel;
import com.calnelor.zennorio.socket.response.SocketStartGameResponse;
import com.calnelor.zennorio.socket.response.SocketSwitchClientModel;
import com.calnelor.zennorio.socket.response.SocketSwitchGameModel;
import com.calnelor.zennorio.socket.response.SocketUserStateModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.List;

/**
 * Manager class for cloud game queuing. It monitor socket events and user interactions, and make
 * right corresponding actions
 */

public class GameQueueManager {
    /**
     * Last user state from the server, replaced only by the user-state handler when the reply has
     * code 0 and non-null data. enterGame, isGameRunType, applyUserState and the switch-game
     * handler read it without a null check, so they expect at least one such reply to have
     * arrived.
     */
    public SocketUserStateModel.SocketUserStateBean userStateBean;
    /**
     * Set true by an auth reply with code 0. Set false by any other auth code and by every socket
     * close. enterGame refuses to queue while it is false.
     */
    public boolean authenticated = false;
    /**
     * The game the user asked for in enterGame, kept as the session being queued or played.
     * applyUserState does nothing while it is null, and the position-10 notification and the
     * forced launch read its gameID.
     */
    public GameBean pendingGame;
    /**
     * Remaining play time from the remaining-time reply, compared in enterGame against 5 * 60. For
     * example 300 blocks queueing with a toast, while 301 lets the queue request go out.
     */
    public long remainTime = 0L;
    /**
     * enterGame resets this to false whenever it reaches the switch dialogs, and sets it true only
     * when a non-PC game is replaced while another non-PC game is being played on this client. The
     * switch-game reply launches play only while it is true.
     */
    public boolean switchingGame = false;
    /**
     * Pool with the lowest measured ping, written by the pool-list handler on a background thread.
     * Non-PC games queue and switch with it. It stays null until that handler has run once.
     */
    public String currentPoolId;
    /**
     * Bound to the main looper, so the delayed relaunch after a restart message runs on the UI
     * thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set only when the user confirms force entering on this client while another client plays the
     * same kind of game. While true, the start-game reply launches play straight away instead of
     * showing the entry dialog. A user state of 0 or 4 clears it.
     */
    public boolean forceEnter = false;

    public GameQueueManager() {
        EventBus.getDefault().register(this);
    }

    /**
     * Game id 0 is handled as the PC session everywhere in this class. PC requests carry the
     * game's own poolId, while other games use currentPoolId.
     */
    public static boolean isPcGame(int gameId) {
        return gameId == 0;
    }

    /**
     * Eagerly built when the class loads, which also performs the EventBus registration in the
     * constructor.
     */
    public static volatile GameQueueManager instance = new GameQueueManager();

    /**
     * Start queuing the game
     *
     * @param ctx the context
     * @param game the game to start
     */
    public void enterGame(Context ctx, final GameBean game) {
        // The gates run in order: login, certification, overlay permission, one-time tip. Each
        // failing gate opens its screen or dialog and returns, so the user has to call enterGame
        // again after dealing with it.
        if (!GameUtils.isLoggedIn(ctx)) {
            LoginActivity.start(ctx);
            return;
        }

        // Both flags come from the "cloud_game_pref" file and default to false when missing.
        // Certification is demanded only when the switch flag is stored true and the user flag is
        // not.
        boolean realNameOpen = ctx.getSharedPreferences("cloud_game_pref", Context.MODE_PRIVATE).getBoolean("cert_switch_open", false);
        boolean isNameCert = ctx.getSharedPreferences("cloud_game_pref", Context.MODE_PRIVATE).getBoolean("user_cert", false);

        if (realNameOpen && !isNameCert) {
            RealCertActivity.start(ctx, false);
            return;
        }

        // A false result ends this attempt; showFloatingWindow later adds its view only when
        // overlay drawing is allowed.
        if (!DeviceUtil.requestOverlayPermission(ctx)) {
            return;
        }

        // The attach-wechat tip is shown only once; showing it cancels this attempt
        final Activity activity = TopActivityHolder.getInstance().getActivity();
        // The tip dialog uses the top activity from TopActivityHolder rather than ctx.
        boolean tipShown = false;
        // The flag is saved right after the tip is shown, so this call ends without queueing and
        // the next call skips the tip and goes on to the maintenance check.
        if (!GameUtils.getPrefBoolean(activity, "attach_wechat_tip", false)) {
            ForegroundColorSpan span = new ForegroundColorSpan(activity.getResources().getColor(R.color.c_50AFA8));
            SpannableString title = new SpannableString(activity.getString(R.string.attach_weixin));
            SpannableString summary = new SpannableString(activity.getString(R.string.attach_weixin_summary));
            // The colour span starts at index 2, so the first two characters of the title keep the
            // default colour; the title needs at least two characters.
            title.setSpan(span, 2, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The first listener opens the attach page through GameQueueWindow, and the second
            // listener is null.
            AlertDialog tipDialog = DialogUtil.showConfirmCertDialog(activity, title, activity.getString(R.string.look_detail), activity.getString(R.string.know), summary, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameQueueWindow.openAttachWeixin(activity, v);
                }
            }, null);
            // A touch outside does not dismiss the tip, so the user has to use one of its buttons.
            tipDialog.setCanceledOnTouchOutside(false);
            tipDialog.show();
            tipShown = true;
            GameUtils.savePrefBoolean(activity, "attach_wechat_tip", true);
        }

        if (!tipShown) {
            // Everything that queues or switches is deferred to this callback, so nothing is sent
            // unless checkMaintainStatus calls onQueueAction.
            GameUtils.checkMaintainStatus(new QueueCallback() {
                @Override
                public void onQueueAction() {
                    SocketClient connection = SocketManager.Holder.instance.socket;
                    // The socket is cast to WebSocketClient for isConnected. Both a live
                    // connection and a successful auth reply are needed, and either failure gives
                    // the same toast.
                    boolean connected = connection != null && ((WebSocketClient) connection).isConnected();
                    if (!connected || !authenticated) {
                        Toast.makeText(ZennoRioApplication.instance, R.string.socket_no_connect, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // This check comes after the connection check, so a null game with no
                    // connection still shows the toast.
                    if (game == null) {
                        return;
                    }
                    // States 0 and 4 are treated as idle and start a fresh queue. Every other
                    // state means a session already exists and falls through to the switch dialogs
                    // below.
                    if (userStateBean.userState == 0 || userStateBean.userState == 4) {
                        pendingGame = game;
                        // pendingGame is stored before the time check, so it is remembered even
                        // when the toast blocks the request.
                        if (remainTime <= 5 * 60) {
                            if (isPcGame(pendingGame.gameID)) {
                                Toast.makeText(ctx, R.string.no_remain_time_pc, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(ctx, R.string.no_remain_time_game, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            ((BaseActivity) ctx).showLoading("正在排队...");
                            // A PC session queues in the pool carried by the GameBean, while any
                            // other game queues in the pool picked by ping. If the ping handler
                            // has not run yet, that pool is null.
                            if (isPcGame(pendingGame.gameID)) {
                                GameUtils.sendQueueRequest(pendingGame.gameID, game.poolId);
                            } else {
                                GameUtils.sendQueueRequest(pendingGame.gameID, currentPoolId);
                            }
                        }
                        return;
                    }
                    // In a busy state with no remembered game, nothing is shown, since every
                    // dialog below needs pendingGame's name.
                    if (pendingGame == null) {
                        return;
                    }

                    // Reset before choosing a dialog, so a value left over from an earlier attempt
                    // cannot trigger a launch on the next switch-game reply.
                    switchingGame = false;
                    // The choice goes through four levels: whether the current session is PC, then
                    // runType 1 (switch game on this client) or not (take over from the other
                    // client), then whether the new game is PC, then state 1 (queueing) or another
                    // state. For example, a PC session with runType 1, a non-PC new game and state
                    // 1 shows the queueing dialog, and confirming sends a switch-game request with
                    // currentPoolId.
                    if (isPcGame(pendingGame.gameID)) {
                        if (isGameRunType()) {
                            if (isPcGame(game.gameID)) {
                                if (userStateBean.userState == 1) {
                                    // Only the PC-to-PC branches pass a cancel listener. It posts
                                    // SwitchCancelEvent with 0 when queueing and 1 when playing;
                                    // all other dialogs pass null.
                                    DialogUtil.showConfirmBackDialog(ctx, "是否切换", "确定", "取消", StrBuilder.append(StrBuilder.of("当前你正在排队"), pendingGame.gameName, "云电脑，切换需要重新排队"), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            GameUtils.sendSwitchGameRequest(game.gameID, game.poolId);
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            EventBus.getDefault().post(new SwitchCancelEvent(0));
                                        }
                                    }).show();
                                } else {
                                    DialogUtil.showConfirmBackDialog(ctx, "是否切换", "确定", "取消", StrBuilder.append(StrBuilder.of("当前你正在玩"), pendingGame.gameName, "云电脑，切换需要重新排队"), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            GameUtils.sendSwitchGameRequest(game.gameID, game.poolId);
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            EventBus.getDefault().post(new SwitchCancelEvent(1));
                                        }
                                    }).show();
                                }
                            } else {
                                if (userStateBean.userState == 1) {
                                    DialogUtil.showConfirmBackDialog(ctx, "是否切换", "确定", "取消", StrBuilder.append(StrBuilder.of("当前你正在排队"), pendingGame.gameName, "云电脑，切换需要重新排队"), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            GameUtils.sendSwitchGameRequest(game.gameID, currentPoolId);
                                        }
                                    }, null).show();
                                } else {
                                    DialogUtil.showConfirmBackDialog(ctx, "是否切换", "确定", "取消", StrBuilder.append(StrBuilder.of("当前你正在玩"), pendingGame.gameName, "云电脑，切换需要重新排队"), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            GameUtils.sendSwitchGameRequest(game.gameID, currentPoolId);
                                        }
                                    }, null).show();
                                }
                            }
                        } else {
                            // When runType is not 1, confirming calls sendSwitchClientRequest
                            // instead of sendSwitchGameRequest, so the session is taken over from
                            // the other client.
                            if (isPcGame(game.gameID)) {
                                if (userStateBean.userState == 1) {
                                    DialogUtil.showConfirmBackDialog(ctx, "是否切换", "确定", "取消", StrBuilder.append(StrBuilder.of("检测到你的另一端正在排队"), pendingGame.gameName, "云电脑，需要重新排队"), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            GameUtils.sendSwitchClientRequest(game.gameID, game.poolId);
                                        }
                                    }, null).show();
                                } else {
                                    DialogUtil.showConfirmBackDialog(ctx, "是否切换", "确定", "取消", StrBuilder.append(StrBuilder.of("检测到你的另一端正在玩"), pendingGame.gameName, "云电脑，切换需要重新排队"), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            GameUtils.sendSwitchClientRequest(game.gameID, game.poolId);
                                        }
                                    }, null).show();
                                }
                            } else {
                                if (userStateBean.userState == 1) {
                                    DialogUtil.showConfirmBackDialog(ctx, "是否切换", "确定", "取消", StrBuilder.append(StrBuilder.of("检测到你的另一端正在排队"), pendingGame.gameName, "云电脑，需要重新排队"), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            GameUtils.sendSwitchClientRequest(game.gameID, currentPoolId);
                                        }
                                    }, null).show();
                                } else {
                                    DialogUtil.showConfirmBackDialog(ctx, "是否切换", "确定", "取消", StrBuilder.append(StrBuilder.of("检测到你的另一端正在玩"), pendingGame.gameName, "云电脑，切换需要重新排队"), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            GameUtils.sendSwitchClientRequest(game.gameID, currentPoolId);
                                        }
                                    }, null).show();
                                }
                            }
                        }
                    } else {
                        // From here on the current session is a non-PC game; the messages name it
                        // as a game instead of the PC.
                        if (isGameRunType()) {
                            if (isPcGame(game.gameID)) {
                                if (userStateBean.userState == 1) {
                                    DialogUtil.showConfirmBackDialog(ctx, "是否切换", "确定", "取消", StrBuilder.append(StrBuilder.of("当前你正在排队"), pendingGame.gameName, "游戏，切换需要重新排队"), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            GameUtils.sendSwitchGameRequest(game.gameID, game.poolId);
                                        }
                                    }, null).show();
                                } else {
                                    DialogUtil.showConfirmBackDialog(ctx, "是否切换", "确定", "取消", StrBuilder.append(StrBuilder.of("当前你正在玩"), pendingGame.gameName, "游戏，切换需要重新排队"), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            GameUtils.sendSwitchGameRequest(game.gameID, game.poolId);
                                        }
                                    }, null).show();
                                }
                            } else {
                                // Moving from one non-PC game to another while only queueing sends
                                // the switch at once, with no dialog.
                                if (userStateBean.userState == 1) {
                                    GameUtils.sendSwitchGameRequest(game.gameID, currentPoolId);
                                } else {
                                    // The flag is set when the dialog is shown, before the user
                                    // answers. The switch-game reply reads it to decide whether to
                                    // launch play.
                                    switchingGame = true;
                                    DialogUtil.showConfirmBackDialog(ctx, "是否关闭而切换到新游戏", "确定", "取消", StrBuilder.append(StrBuilder.of("当前你正在玩"), pendingGame.gameName, "游戏"), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            GameUtils.sendSwitchGameRequest(game.gameID, currentPoolId);
                                        }
                                    }, null).show();
                                }
                            }
                        } else {
                            if (isPcGame(game.gameID)) {
                                if (userStateBean.userState == 1) {
                                    DialogUtil.showConfirmBackDialog(ctx, "是否切换", "确定", "取消", StrBuilder.append(StrBuilder.of("检测到你的另一端正在排队"), pendingGame.gameName, "游戏，需要重新排队"), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            GameUtils.sendSwitchClientRequest(game.gameID, game.poolId);
                                        }
                                    }, null).show();
                                } else {
                                    DialogUtil.showConfirmBackDialog(ctx, "是否切换", "确定", "取消", StrBuilder.append(StrBuilder.of("检测到你的另一端正在玩"), pendingGame.gameName, "游戏，切换需要重新排队"), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            GameUtils.sendSwitchClientRequest(game.gameID, game.poolId);
                                        }
                                    }, null).show();
                                }
                            } else {
                                if (userStateBean.userState == 1) {
                                    // Confirming here moves the queue to this client, keeping the
                                    // same game and the ping-selected pool.
                                    DialogUtil.showConfirmBackDialog(ctx, "队列不变", "确定", "取消", StrBuilder.append(StrBuilder.of("检测到你的另一端正在排队"), pendingGame.gameName, "游戏，是否切换至此排队"), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            GameUtils.sendSwitchClientRequest(game.gameID, currentPoolId);
                                        }
                                    }, null).show();
                                } else {
                                    DialogUtil.showConfirmBackDialog(ctx, "是否强制进入", "确定", "取消", StrBuilder.append(StrBuilder.of("检测到你的另一端正在玩"), pendingGame.gameName, "游戏"), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            GameUtils.sendSwitchClientRequest(game.gameID, currentPoolId);
                                            // Set after the switch-client request is sent, inside
                                            // the confirm listener, so a cancelled dialog leaves
                                            // it unchanged.
                                            forceEnter = true;
                                        }
                                    }, null).show();
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Show the floating window
     */
    public final void showFloatingWindow() {
        // The view is added to the WindowManager only while DraggableWindow says it is not
        // attached. The contents are refreshed from pendingGame on every call.
        GameQueueWindow queueWindow = GameQueueWindow.getInstance();
        if (!DraggableWindow.getInstance().attached) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // The window measures 152 by 64 dp, converted to pixels with the root view's context.
            params.width = DeviceUtil.dpToPx(queueWindow.rootView.getContext(), 152.0F);
            params.height = DeviceUtil.dpToPx(queueWindow.rootView.getContext(), 64.0F);
            DraggableWindow helper = DraggableWindow.getInstance();
            View floatView = queueWindow.rootView;
            boolean added = false;
            // Without a root view or overlay permission, nothing is added and queueStatus keeps
            // its old value.
            if (floatView != null && DeviceUtil.canDrawOverlays(floatView.getContext())) {
                helper.layoutParams = params;
                // DraggableWindow is also the touch listener and holds these layout params, so
                // dragging moves the window through the same params object.
                floatView.setOnTouchListener(helper);
                // From Android O, overlays must use TYPE_APPLICATION_OVERLAY; TYPE_PHONE is used
                // only on older releases.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    helper.layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    helper.layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                }
                WindowManager.LayoutParams layoutParams = helper.layoutParams;
                layoutParams.flags = 524328;
                layoutParams.gravity = 8388659;
                layoutParams.format = PixelFormat.TRANSPARENT;
                // The window starts at the screen-width x and at three quarters of the screen
                // height; for example, a 2000 px high screen gives y = 2000 - 500 = 1500.
                layoutParams.x = helper.screenWidth;
                int height = helper.screenHeight;
                layoutParams.y = height - height / 4;
                helper.windowManager.addView(floatView, layoutParams);
                // Marks the view as added so later calls skip this block and only refresh the
                // contents.
                helper.attached = true;
                added = true;
            }
            // queueStatus becomes 1 only if the view was actually added, for example with overlay
            // permission granted.
            if (added) {
                queueWindow.queueStatus = 1;
            }
        }
        GameQueueWindow window = GameQueueWindow.getInstance();
        // The assignment inside the condition copies pendingGame into window.game, so a null
        // pendingGame also clears the window's game. Otherwise the round icon, the name and the
        // cancel label are set, and the timeout timer is restarted by cancelling it first.
        if ((window.game = pendingGame) != null) {
            Glide.with(window.gameLogo).load(window.game.iconUrl).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(window.gameLogo);
            window.gameNameView.setText(window.game.gameName);
            window.cancelButton.setText(R.string.cancel);
            window.timeoutTimer.cancel();
            window.timeoutTimer.start();
        }
    }

    /**
     * Receive user state change event
     *
     * @param model Socket model
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketUserStateModel model) {
        // Replies with a non-zero code or no data are ignored. Otherwise the new state replaces
        // userStateBean before any branch reads it.
        if (model.mCode == 0 && model.data != null) {
            userStateBean = model.data;
            // An idle state resets the window to status 0 with the reported pool and clears
            // forceEnter.
            if (userStateBean.userState == 0 || userStateBean.userState == 4) {
                GameQueueWindow.getInstance().updateStatus(0, userStateBean.poolId);
                forceEnter = false;
                // State 4 resets the window like state 0 but also sends a remaining-time request.
                if (userStateBean.userState == 4) {
                    GameUtils.sendRemainTimeRequest();
                }
            } else if (pendingGame == null || isPcGame(userStateBean.gameID) || pendingGame.gameID != userStateBean.gameID) {
                ApiClient.InstanceHolder.INSTANCE.getAppApi().getGameNameLogo(userStateBean.gameID, userStateBean.poolId).enqueue(new GameInfoCallback(GameQueueManager.this));
            } else {
                applyUserState();
            }
        }
    }

    /**
     * Acts only on a logged-out event, by removing the floating window; a logged-in event changes
     * nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginStateEvent event) {
        if (!event.loggedIn) {
            GameQueueWindow.getInstance().removeFromWindow();
        }
    }

    /**
     * runType 1 picks switch-game requests in enterGame and keeps the start dialog in
     * applyUserState. This needs userStateBean to be set.
     */
    public boolean isGameRunType() {
        return userStateBean.runType == 1;
    }

    /**
     * Each handled state first shows the floating window. Then state 1 maps to window status 1,
     * state 5 to 5, and states 2 and 3 to 10 unless the play screen is on top. Any other state
     * changes nothing.
     */
    public final void applyUserState() {
        if (pendingGame == null) {
            return;
        }
        if (userStateBean.userState == 1) {
            showFloatingWindow();
            GameQueueWindow.getInstance().updateStatus(1, userStateBean.poolId);
        } else if (userStateBean.userState == 5) {
            showFloatingWindow();
            GameQueueWindow.getInstance().updateStatus(5, userStateBean.poolId);
        } else if (userStateBean.userState == 3 || userStateBean.userState == 2) {
            showFloatingWindow();

            // When play is not on screen, the window shows status 10. For runType other than 1,
            // the start dialog is also dropped. When play is on screen and runType is not 1, an
            // EmptyEvent is posted instead.
            if (!(TopActivityHolder.getInstance().getActivity() instanceof GamePlayActivity)) {
                GameQueueWindow.getInstance().updateStatus(10, userStateBean.poolId);
                if (!isGameRunType()) {
                    // Drop the start dialog and its countdown
                    GameQueueWindow queueWindow = GameQueueWindow.getInstance();
                    AlertDialog startDialog = queueWindow.queueDialog;
                    if (startDialog != null) {
                        startDialog.dismiss();
                        // The callbacks are removed before the field is cleared, so the pending
                        // countdown tick cannot run after the dialog has gone.
                        queueWindow.handler.removeCallbacks(queueWindow.countdownRunnable);
                        queueWindow.countdownRunnable = null;
                    }
                }
            } else if (!isGameRunType()) {
                EventBus.getDefault().post(new EmptyEvent());
            }
        }
    }

    /**
     * Receive game queue order
     *
     * @param model socket model
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketQueueModel model) {
        ((BaseActivity) TopActivityHolder.getInstance().getActivity()).dismissLoading();
        // The loading shown by enterGame has already been dismissed above, so it closes on every
        // reply. Code 5 and code 4 get their own toasts, and any other non-zero code or missing
        // data gets the generic error.
        if (model.mCode == 5) {
            Toast.makeText(ZennoRioApplication.instance, R.string.game_sold_out, Toast.LENGTH_SHORT).show();
        } else if (model.mCode == 4) {
            Toast.makeText(ZennoRioApplication.instance, R.string.user_black_list, Toast.LENGTH_SHORT).show();
        } else if (model.mCode != 0 || model.mData == null) {
            Toast.makeText(ZennoRioApplication.instance, R.string.game_queue_error, Toast.LENGTH_SHORT).show();
        } else {
            int queueNumber = model.mData.queueNumber;
            GameQueueWindow queueWindow = GameQueueWindow.getInstance();
            // The position is shown in the window, and queueStatus is set to 1 even when the
            // window was never attached.
            queueWindow.queueText.setText(ZennoRioApplication.instance.getString(R.string.current_queu_number, Integer.valueOf(queueNumber)));
            queueWindow.queueStatus = 1;
            // The notification fires only at exactly position 10. For example, moving from 11 to
            // 10 notifies, while a jump from 12 to 9 does not.
            if (queueNumber == 10) {
                // Notify the user that the game is about to start
                Application context = ZennoRioApplication.instance;
                // pendingGame is read without a check, so it must have been set by enterGame.
                int gameId = pendingGame.gameID;
                String title = context.getString(R.string.enter_game_notification);
                String content = ZennoRioApplication.instance.getString(R.string.enter_game_notify_tip);
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Android O and later need a channel before posting; creating one again with an
                // existing id does not add a second channel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (manager != null) {
                        NotificationChannel channel = new NotificationChannel(
                                "default_id", "default_channel_name", NotificationManager.IMPORTANCE_DEFAULT);
                        channel.setDescription("");
                        manager.createNotificationChannel(channel);
                    }
                }

                // Without a NotificationManager nothing is posted, and the rest of the handler is
                // skipped.
                if (manager == null) {
                    return;
                }

                // Tapping opens GameDetailActivity with the game id as the "game_id" extra. The
                // notification id is fixed at 1, so a later notification replaces this one.
                Intent intentStartApp = new Intent(context, GameDetailActivity.class);
                intentStartApp.putExtra("game_id", gameId);
                PendingIntent pendingIntentStartApp = PendingIntent.getActivity(context, 0, intentStartApp, PendingIntent.FLAG_IMMUTABLE);

                manager.notify(1, new NotificationCompat.Builder(context, "default_id")
                        .setContentTitle(title)
                        .setContentIntent(pendingIntentStartApp)
                        .setContentText(content)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                        .setDefaults(NotificationCompat.DEFAULT_ALL)
                        .setAutoCancel(true)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .build());
            }
        }
    }

    /**
     * 启动游戏
     *
     * @param event socket model
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketStartGameModel event) {
        // A failed start only shows a toast and leaves the window and flags as they are.
        if (event.mCode != 0 || event.mData == null) {
            Toast.makeText(ZennoRioApplication.instance, "游戏开始失败", Toast.LENGTH_SHORT).show();
            return;
        }
        List<SocketStartGameResponse.SocketStartGameIp> ipList = event.mData.ipList;
        // An empty address list is ignored without any message.
        if (ipList == null || ipList.size() <= 0) {
            return;
        }
        // The first entry is the default, and the loop replaces it with the first entry whose type
        // equals the device operator type. For example, with types [1, 2] and operator 2, the
        // second entry is used; with operator 3, the first stays.
        SocketStartGameResponse.SocketStartGameIp ip = ipList.get(0);
        int operator = DeviceUtil.getOperatorType(ZennoRioApplication.instance);
        for (SocketStartGameResponse.SocketStartGameIp item : ipList) {
            if (item.type == operator) {
                ip = item;
                break;
            }
        }
        // A forced entry stores the address and launches play immediately, with no dialog.
        if (forceEnter) {
            GameQueueWindow.getInstance().serverIp = ip;
            GamePlayActivity.launch(ZennoRioApplication.instance, pendingGame.gameID, ip);
        } else {
            final GameQueueWindow queueWindow = GameQueueWindow.getInstance();
            Activity activity = TopActivityHolder.getInstance().getActivity();
            // When the play screen is already on top, neither path runs.
            if (!(activity instanceof GamePlayActivity)) {
                queueWindow.queueText.setText(R.string.wait_game);
                queueWindow.serverIp = ip;
                // The entry dialog needs window.game, which showFloatingWindow copies from
                // pendingGame.
                if (queueWindow.game != null) {
                    // Ask the user to enter, with a 60 second countdown
                    queueWindow.countdown = 60;
                    View view = LayoutInflater.from(activity).inflate(R.layout.dialog_start_game, null);
                    TextView confirmView = (TextView) view.findViewById(R.id.id_confirm);
                    TextView tipView = (TextView) view.findViewById(R.id.id_tip);
                    if (isPcGame(queueWindow.game.gameID)) {
                        tipView.setText(activity.getString(R.string.enter_pc_tip));
                        confirmView.setText(activity.getString(R.string.enter_pc));
                    } else {
                        tipView.setText(activity.getString(R.string.enter_game_tip));
                        confirmView.setText(activity.getString(R.string.enter_game));
                    }
                    ((TextView) view.findViewById(R.id.id_title)).setText(queueWindow.game.gameName);
                    final TextView cancelView = (TextView) view.findViewById(R.id.id_cancel);
                    // The cancel label carries the seconds left, starting from 60.
                    cancelView.setText(activity.getString(R.string.cancel_delay, Integer.valueOf(queueWindow.countdown)));
                    (queueWindow.queueDialog = new AlertDialog.Builder(activity).create()).setView(view);
                    // The dialog cannot be dismissed by back or outside touch, so it ends through
                    // cancel, confirm, or applyUserState dropping it.
                    queueWindow.queueDialog.setCancelable(false);
                    queueWindow.queueDialog.setCanceledOnTouchOutside(false);
                    cancelView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            queueWindow.stopGame(v);
                        }
                    });
                    // ip is reassigned in the loop above and so is not effectively final; this
                    // final copy lets the listener capture the chosen address.
                    final SocketStartGameResponse.SocketStartGameIp selectedIp = ip;
                    confirmView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            queueWindow.enterGame(selectedIp, v);
                        }
                    });
                    queueWindow.queueDialog.show();
                    // The runnable is stored on the window so applyUserState can remove it when
                    // the game starts elsewhere.
                    Runnable countdown = queueWindow.countdownRunnable = new Runnable() {
                        @Override
                        public void run() {
                            queueWindow.tickCountdown(cancelView);
                        }
                    };
                    queueWindow.handler.postDelayed(countdown, 1000L);
                }
            }
        }
    }

    /**
     * Returns an empty string until the first valid user-state reply.
     */
    public String getPoolId() {
        if (null == userStateBean)
            return "";

        return userStateBean.poolId;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketRemainTimeModel model) {
        // The reply code is not checked, and a reply without data keeps the previous value.
        if (model.mData != null) {
            remainTime = model.mData.remainTime;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(QueueStatusEvent event) {
        // Falls back to an empty pool id before any user state has arrived, like getPoolId.
        String poolId = userStateBean != null ? userStateBean.poolId : "";
        GameQueueWindow.getInstance().updateStatus(event.code, poolId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ForegroundEvent event) {
        GameQueueWindow queueWindow = GameQueueWindow.getInstance();
        boolean enabled = event.foreground;
        // The cancel button is shown only when the app is in the foreground and TopActivityHolder
        // counts at least one activity.
        if (enabled && TopActivityHolder.getInstance().count > 0) {
            queueWindow.cancelButton.setVisibility(View.VISIBLE);
        } else {
            queueWindow.cancelButton.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on an EventBus background thread because each ping blocks for up to its 2-second
     * deadline. For example, 3 pools with 2 addresses each can take around 12 seconds.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(SocketPoolListModel event) {
        if (event.mCode != 0 || event.mData == null || event.mData.mPoolList == null || event.mData.mPoolList.size() <= 0) {
            return;
        }
        List<SocketPoolListModel.SocketPoolBean> poolList = event.mData.mPoolList;
        // Starts with the first pool's id, so a pool is still chosen when no ping output can be
        // parsed.
        String poolId = "";
        BigDecimal value = null;
        if (poolList != null && poolList.size() > 0) {
            poolId = poolList.get(0).poolId;
            for (int i = 0; i < poolList.size(); i++) {
                List<SocketPoolListModel.SocketPoolIpBean> ipList = poolList.get(i).ipList;
                if (ipList != null && ipList.size() > 0) {
                    for (int j = 0; j < ipList.size(); j++) {
                        Long ipAddr = ipList.get(j).ip;
                        // One echo request (-c 1) with a 2-second deadline (-w 2) to the address
                        // converted from its long form by GameUtils.longToIp.
                        String pingCmd = StrBuilder.concat("ping -c 1 -w 2 ", GameUtils.longToIp(ipAddr)); //2秒超时
                        Runtime runtime = Runtime.getRuntime();
                        try {
                            Process process = runtime.exec(pingCmd);
                            if (process != null) {
                                // The reader is closed and the process with its streams released on
                                // every way out, the skip and a read error included.
                                try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                                    String line = null;
                                    BigDecimal tempValue = null;
                                    // Reading stops at the first line that parsePingTime can turn
                                    // into a time; later output is not read.
                                    while ((line = in.readLine()) != null) {
                                        Log.e("Ping line", "line:" + line);
                                        tempValue = GameUtils.parsePingTime(line);
                                        if (tempValue != null)
                                            break; //解析到耗时就跳出循环
                                    }
                                    // The continue moves on to the next address, and the finally
                                    // block still destroys the process.
                                    if (tempValue == null)
                                        continue;
                                    // Keep the pool with the lowest ping time
                                    if (null == value || value.compareTo(tempValue) > 0) {
                                        poolId = poolList.get(i).poolId;
                                        value = tempValue;
                                    }
                                } finally {
                                    process.destroy();
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // Published once the loop finishes, so enterGame keeps the old pool, or null, while
        // pinging is in progress.
        currentPoolId = poolId;
    }

    /**
     * Receive connection closing event
     * @param model
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketCloseModel model) {
        // Every close disconnects the socket service, resets the window to status 0 with no pool,
        // and clears the auth flag.
        WebSocketService.disconnectSocket();

        GameQueueWindow.getInstance().updateStatus(0, "");
        authenticated = false;
        // Code 2 also clears the stored login and posts a logged-out event, which removes the
        // floating window. It then shows a dialog that cannot be dismissed, whose button calls
        // GameQueueWindow.finishGamePlay.
        if (model.mCode == 2) {
            GameUtils.clearLoginInfo();
            EventBus.getDefault().post(new LoginStateEvent(false));

            final Activity topActivity = TopActivityHolder.getInstance().getActivity();
            AlertDialog dialogPlus = DialogUtil.showKnowDialog(topActivity, topActivity.getString(R.string.account_reset_login), topActivity.getString(R.string.know), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameQueueWindow.finishGamePlay(topActivity, v);
                }
            });
            dialogPlus.setCanceledOnTouchOutside(false);
            dialogPlus.setCancelable(false);
            dialogPlus.show();
        }
    }

    /**
     * Socket authentication event callback
     * @param event event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketAuthModel event) {
        // Success leads to the two replies handled above: the pool-list reply that sets
        // currentPoolId and the remaining-time reply that sets remainTime.
        if (event.mCode == 0) {
            authenticated = true;

            // After authentication, message 57 is sent with an empty payload, followed by a
            // remaining-time request.
            SocketManager.Holder.instance.send(SocketManager.ID_POOL_LIST, "");
            GameUtils.sendRemainTimeRequest();
        } else if (event.mCode == 7) {
            authenticated = false;
            GameUtils.sendTokenRequest();
        } else {
            GameUtils.clearLoginInfo();
            EventBus.getDefault().post(new LoginStateEvent(false));
            authenticated = false;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketSwitchClientModel event) {
        // Code 5 and other failures get different long toasts, and a successful switch stays
        // silent here.
        if (event.mCode == 5) {
            Toast.makeText(ZennoRioApplication.instance, R.string.game_have_out, Toast.LENGTH_LONG).show();
        } else if (event.mCode != 0) {
            Toast.makeText(ZennoRioApplication.instance, R.string.switch_current_client, Toast.LENGTH_LONG).show();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketSwitchGameModel event) {
        if (event.mCode == 5) {
            Toast.makeText(ZennoRioApplication.instance, R.string.game_sold_out, Toast.LENGTH_LONG).show();
        } else if (event.mCode != 0 || event.mData == null) {
            Toast.makeText(ZennoRioApplication.instance, R.string.switch_game_error, Toast.LENGTH_LONG).show();
        } else {
            // A success launches play only while the state is 3 and a switch from a running game
            // was prepared. It uses the game id from the reply and the last stored server address.
            if (userStateBean.userState == 3 && switchingGame) {
                GamePlayActivity.launch(ZennoRioApplication.instance, event.mData.mGameID,
                        GameQueueWindow.getInstance().serverIp);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketGameDurationModel event) {
       // The message is ignored while the play screen is on top. Otherwise the consumed seconds
       // appear in a dialog that cannot be dismissed by back or outside touch.
       if(TopActivityHolder.getInstance().getActivity() instanceof GamePlayActivity){
           return;
       }

        int gameDuration = event.data.gameDuration;
        Activity activity = TopActivityHolder.getInstance().getActivity();
        AlertDialog durationDialog = DialogUtil.showKnowDialog(activity, "本次消耗时间：" + gameDuration + "秒", activity.getString(R.string.know), null);
        durationDialog.setCanceledOnTouchOutside(false);
        durationDialog.setCancelable(false);
        durationDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketRestartComputerModel event) {
        // Ignored while playing. Otherwise play is relaunched after 10000 ms, reading the window's
        // game and server address when the delay ends, not when it is posted.
        if(TopActivityHolder.getInstance().getActivity() instanceof GamePlayActivity){
            return;
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                GameQueueWindow queueWindow = GameQueueWindow.getInstance();
                GamePlayActivity.launch(ZennoRioApplication.instance, queueWindow.game.gameID, queueWindow.serverIp);
            }
        },10000L);
    }


    /**
     * Socket maintain event
     * @param event event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMaintainModel event) {
        // Only the presence of data is checked, and its contents are not read. The maintenance
        // check runs with a null callback, so no queue action follows it.
        if (event.data == null) {
            return;
        }

        GameUtils.checkMaintainStatus(null);
    }
}
