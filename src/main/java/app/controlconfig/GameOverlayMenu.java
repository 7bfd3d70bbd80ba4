/*
 * Runs the in-game overlay menu: onClick dispatches by view id to popups, dialogs or direct
 * actions. Host actions go through KeyboardActionListener, used only when the context implements
 * it; without it, the confirm buttons just close their popups. The owner must fill the public view
 * fields, config and gameId before clicks arrive. The keyboard popup and the settings dialog read
 * and write config's controlMode, encodeMode, resolution and frameRateParam in place.
 * remainingSeconds is never written here; its value is forwarded on restart.
 */
package app.controlconfig;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import common.text.StrBuilder;
import app.net.packet.GameUtils;
import app.util.DeviceUtil;
import app.zennorio.gamequeue.GameQueueManager;
import app.event.QueueStatusEvent;
import org.greenrobot.eventbus.EventBus;

import com.calnelor.zennorio.R;

public class GameOverlayMenu implements View.OnClickListener {
    /**
     * Shown and hidden by the logo tap and by hideLogo; hideLogo also runs before the screen,
     * control-mode and settings actions.
     */
    public LinearLayout logoLayout;
    /**
     * 剩余时长（秒），由剩余时间倒计时写入
     */
    public long remainingSeconds = 0L;
    /**
     * 是否显示商标，点击游戏logo时显示
     */
    public boolean isShow = false;
    /**
     * 是否显示按键，默认显示状态
     */
    public boolean isShowKeyboard = true;

    /**
     * 显示或隐藏商标
     */
    public CountDownTimer countDownTimer;//延时任务
    public Context mContext;
    public FrameLayout rootLayout;
    public TextView statusText;
    /**
     * 剩余时间
     */
    public TextView remainingTimeView;
    /**
     * Decides through GameQueueManager.isPcGame which layout the keyboard popup and settings
     * dialog show.
     */
    public int gameId;
    /**
     * 键盘配置
     */
    public TextView keyboardButton;

    /**
     * 停止连接
     */
    public TextView stopButton;

    /**
     * 重置游戏
     */
    public TextView resetButton;

    /**
     * 设置
     */
    public TextView settingButton;

    /**
     * 玩法
     */
    public RenderOptions config;

    /**
     * Only the context and root layout are set here; logoLayout and config are dereferenced
     * directly by the click cases.
     */
    public GameOverlayMenu(Context context, FrameLayout frameLayout) {
        mContext = context;
        rootLayout = frameLayout;
    }

    /**
     * Hides the logo layout and clears isShow. countDownTimer, which holds the remaining-time
     * countdown, keeps running.
     */
    public final void hideLogo() {
        logoLayout.setVisibility(View.GONE);
        isShow = false;
    }

    /**
     * Each case serves one menu view id; ids without a case do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // First tap shows the logo and sends the remaining-time request; the next tap hides
            // it through hideLogo.
            case R.id.id_play_logo:
                if (isShow) {//隐藏
                    hideLogo();
                } else {
                    isShow = true;
                    logoLayout.setVisibility(View.VISIBLE);
                    // The remaining-time request goes out only on the showing tap, not when
                    // hiding.
                    GameUtils.sendRemainTimeRequest();
                }
                break;

            case R.id.id_stop_connect: {
                //停止连接
                final PopupWindow window;
                View contentView = LayoutInflater.from(mContext).inflate(R.layout.popup_window_stop_connect, null);
                // The popup is 71x68 dp and anchored 10 dp below stopButton; the reset popup below
                // uses the same size and offset.
                window = new PopupWindow(contentView,
                        DeviceUtil.dpToPx(mContext, 71), DeviceUtil.dpToPx(mContext, 68));
                window.setOutsideTouchable(true);
                window.showAsDropDown(stopButton, 0, DeviceUtil.dpToPx(mContext, 10));
                // Confirm closes the popup before calling onDismiss, so it is already gone when
                // the host reacts.
                contentView.findViewById(R.id.id_confirm).setOnClickListener(view1 -> {
                    window.dismiss();
                    if (mContext instanceof KeyboardActionListener) {
                        KeyboardActionListener listener = (KeyboardActionListener) mContext;
                        listener.onDismiss();
                    }
                });
                contentView.findViewById(R.id.id_cancel).setOnClickListener(new DismissPopupListener(window));
                break;
            }

            case R.id.id_reset_game: {//重置游戏
                final PopupWindow window;
                View contentView = LayoutInflater.from(mContext).inflate(R.layout.popup_window_reset_game, null);
                window = new PopupWindow(contentView,
                        DeviceUtil.dpToPx(mContext, 71), DeviceUtil.dpToPx(mContext, 68));
                window.setOutsideTouchable(true);
                window.showAsDropDown(resetButton, 0, DeviceUtil.dpToPx(mContext, 10));
                // Confirm passes the seconds left to onRestartGame.
                contentView.findViewById(R.id.id_confirm).setOnClickListener(view1 -> {
                    if (mContext instanceof KeyboardActionListener) {
                        KeyboardActionListener listener = (KeyboardActionListener) mContext;
                        listener.onRestartGame(remainingSeconds);
                    }
                    // Here the popup is dismissed after the callback, the reverse of the stop
                    // popup's order.
                    window.dismiss();
                });
                contentView.findViewById(R.id.id_cancel).setOnClickListener(new DismissPopupListener(window));
                break;
            }
            // This popup combines the show/hide toggle with control-mode choices that depend on
            // whether gameId is a PC game.
            case R.id.id_show_hide_keyboard: {//显示或隐藏按键
                final PopupWindow window;
                View contentView = LayoutInflater.from(mContext).inflate(R.layout.popup_window_show_hide_keyboard, null);
                window = new PopupWindow(contentView,
                        DeviceUtil.dpToPx(mContext, 105), DeviceUtil.dpToPx(mContext, 100));
                window.setOutsideTouchable(true);
                window.showAsDropDown(keyboardButton, 0, DeviceUtil.dpToPx(mContext, 10));
                TextView showHide = contentView.findViewById(R.id.id_show_hide);
                // The label offers the opposite of the current state: Hide while keys are shown,
                // Show while they are hidden.
                if (isShowKeyboard) {
                    showHide.setText(R.string.hide);
                } else {
                    showHide.setText(R.string.show);
                }
                showHide.setOnClickListener(view1 -> {
                    if (mContext instanceof KeyboardActionListener) {
                        KeyboardActionListener listener = (KeyboardActionListener) mContext;
                        // onOverlayVisibilityChanged gets the target visibility. This class never
                        // writes isShowKeyboard, so the label follows whatever value it holds when
                        // the popup next opens.
                        if (isShowKeyboard) {//显示,隐藏键盘
                            listener.onOverlayVisibilityChanged(View.GONE);
                        } else {
                            listener.onOverlayVisibilityChanged(View.VISIBLE);
                        }
                    }
                    window.dismiss();
                });
                TextView textView = contentView.findViewById(R.id.id_config_keyboard_text);
                ImageView settingView = contentView.findViewById(R.id.id_setting_controller);

                // PC games hide the settings icon and show a select-controller entry whose tap
                // reports controlMode unchanged.
                if (GameQueueManager.isPcGame(gameId)){//端游

                    settingView.setVisibility(View.GONE);
                    textView.setText(R.string.select_controller);
                    textView.setOnClickListener(view1 -> {
                        if (mContext instanceof KeyboardActionListener) {
                            KeyboardActionListener listener = (KeyboardActionListener) mContext;
                            // hideLogo sits inside the listener check, so the logo stays visible
                            // when the host does not listen.
                            listener.onControlModeChanged(config.controlMode);
                            hideLogo();
                        }
                        window.dismiss();
                    });

                }else {

                    // Non-PC games show a two-part label; controlMode 1 highlights characters 0–1
                    // and mode 2 highlights characters 3–4, while any other mode gets no
                    // highlight.
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.c_24FFFC));
                    SpannableString spannableString = new SpannableString(mContext.getResources().getString(R.string.keyboard_and_rocker));
                    if (config.controlMode==1){
                        spannableString.setSpan(foregroundColorSpan,0,2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    }else if (config.controlMode==2){
                        spannableString.setSpan(foregroundColorSpan,3,5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    }

                    textView.setText(spannableString);
                    // Each tap flips controlMode between 1 and 2 and moves the highlight. Because
                    // the same span object is reused, setSpan moves it instead of adding a second
                    // one, so only one part stays coloured. A mode other than 1 or 2 is left as it
                    // is but is still reported.
                    textView.setOnClickListener(view1 -> {
                        if (config.controlMode==1){
                            config.controlMode=2;
                            spannableString.setSpan(foregroundColorSpan,3,5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        }else if (config.controlMode==2){
                            config.controlMode=1;
                            spannableString.setSpan(foregroundColorSpan,0,2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        }

                        if (mContext instanceof KeyboardActionListener) {
                            KeyboardActionListener listener = (KeyboardActionListener) mContext;
                            listener.onControlModeChanged(config.controlMode);
                        }

                        // Setting the text again shows the moved span, since the TextView kept its
                        // own copy from the earlier setText.
                        textView.setText(spannableString);
                    });

                    settingView.setVisibility(View.VISIBLE);

                    // The settings icon calls onConfigStart in mode 1 and onReset in mode 2, then
                    // hides the logo; without a listening host it only closes the popup.
                    settingView.setOnClickListener(view1 -> {
                        if (mContext instanceof KeyboardActionListener) {
                            KeyboardActionListener listener = (KeyboardActionListener) mContext;
                            if (config.controlMode ==1) {
                                listener.onConfigStart();
                            }else if (config.controlMode ==2){
                                listener.onReset();
                            }
                            hideLogo();
                        }
                        window.dismiss();
                    });

                }


                break;
            }
            case R.id.id_more_setting: {
                //玩法设置
                View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_more_setting, null);
                // The close button dismisses without saving; only the save button further down
                // commits anything.
                AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
                alertDialog.setView(contentView);
                alertDialog.show();
                // 关闭
                contentView.findViewById(R.id.id_close_dialog).setOnClickListener(new DismissDialogClickListener(alertDialog));

                // 画质选择
                int[] qualityIndex = {config.encodeMode};

                // Choices live in one-element arrays so the lambdas below can change them; config
                // is touched only when save is pressed, so closing the dialog discards them.
                String[] qualityParam = {config.resolution};
                TextView autoTv = contentView.findViewById(R.id.id_auto_quality);
                TextView normalTv = contentView.findViewById(R.id.id_normal_quality);
                TextView highTv = contentView.findViewById(R.id.id_high_quality);
                TextView superHighTv = contentView.findViewById(R.id.id_super_quality);
                TextView[] selected = new TextView[1];
                // encodeMode 0 to 3 highlights the auto, normal, high and super labels in that
                // order, and selected remembers which one is lit.
                if (qualityIndex[0] == 0) {
                    StrBuilder.setTextColor(mContext, R.color.c_24FFFC, autoTv);
                    selected[0] = autoTv;
                } else if (qualityIndex[0] == 1) {
                    StrBuilder.setTextColor(mContext, R.color.c_24FFFC, normalTv);
                    selected[0] = normalTv;
                } else if (qualityIndex[0] == 2) {
                    StrBuilder.setTextColor(mContext, R.color.c_24FFFC, highTv);
                    selected[0] = highTv;
                } else if (qualityIndex[0] == 3) {
                    StrBuilder.setTextColor(mContext, R.color.c_24FFFC, superHighTv);
                    selected[0] = superHighTv;
                }
                // A tap first turns the lit label white, then stores the tapped option's parameter
                // and index and lights it. All four options ask for 1920x1080 and differ only in
                // vb, from 0 for auto up to 8.0 for super.
                View.OnClickListener qualityListener = v -> {
                    selected[0].setTextColor(mContext.getResources().getColor(R.color.c_ffffff));
                    switch (v.getId()) {
                        case R.id.id_auto_quality:
                            qualityParam[0] = "&s=1920x1080&vb=0";
                            qualityIndex[0] = 0;
                            StrBuilder.setTextColor(mContext, R.color.c_24FFFC, autoTv);
                            selected[0] = autoTv;
                            break;
                        case R.id.id_normal_quality:
                            qualityParam[0] = "&s=1920x1080&vb=3.2";
                            qualityIndex[0] = 1;
                            StrBuilder.setTextColor(mContext, R.color.c_24FFFC, normalTv);
                            selected[0] = normalTv;
                            break;
                        case R.id.id_high_quality:
                            qualityParam[0] = "&s=1920x1080&vb=5.0";
                            qualityIndex[0] = 2;
                            StrBuilder.setTextColor(mContext, R.color.c_24FFFC, highTv);
                            selected[0] = highTv;
                            break;
                        case R.id.id_super_quality:
                            qualityParam[0] = "&s=1920x1080&vb=8.0";
                            qualityIndex[0] = 3;
                            StrBuilder.setTextColor(mContext, R.color.c_24FFFC, superHighTv);
                            selected[0] = superHighTv;
                            break;
                    }
                };
                autoTv.setOnClickListener(qualityListener);
                normalTv.setOnClickListener(qualityListener);
                highTv.setOnClickListener(qualityListener);
                superHighTv.setOnClickListener(qualityListener);

                // fps
                TextView high = contentView.findViewById(R.id.id_high_fps);
                TextView low = contentView.findViewById(R.id.id_low_fps);
                TextView[] selectedFps = new TextView[1];
                String[] frameRate = {config.frameRateParam};
                // Only exactly "&r=60" lights the high label; "&r=30" or any other value lights
                // low.
                if (frameRate[0].equals("&r=60")) {
                    StrBuilder.setTextColor(mContext, R.color.c_24FFFC, high);
                    selectedFps[0] = high;
                } else {
                    StrBuilder.setTextColor(mContext, R.color.c_24FFFC, low);
                    selectedFps[0] = low;
                }
                // Same pattern as quality: unlight the previous label, store "&r=60" or "&r=30",
                // then light the tapped one.
                View.OnClickListener listener = v -> {
                    selectedFps[0].setTextColor(mContext.getResources().getColor(R.color.c_ffffff));
                    switch (v.getId()) {
                        case R.id.id_high_fps:
                            frameRate[0] = "&r=60";
                            StrBuilder.setTextColor(mContext, R.color.c_24FFFC, high);
                            selectedFps[0] = high;
                            break;
                        case R.id.id_low_fps:
                            frameRate[0] = "&r=30";
                            StrBuilder.setTextColor(mContext, R.color.c_24FFFC, low);
                            selectedFps[0] = low;
                            break;
                    }
                };
                high.setOnClickListener(listener);
                low.setOnClickListener(listener);
                // 游戏缩放
                float[] sensitivity = {config.mouseSensitivity};
                SeekBar seekBar = contentView.findViewById(R.id.id_seekbar);
                // Progress is the sensitivity times 20, truncated, so 0.75 gives 15. ProgressScaler
                // receives sensitivity to hold the new value.
                seekBar.setProgress((int) (sensitivity[0] * 20));
                seekBar.setOnSeekBarChangeListener(new ProgressScaler(this, sensitivity));
                // 強震開關
                View switchLay = contentView.findViewById(R.id.id_switch_layout);
                // The vibration row is hidden for PC games, but the switch is still loaded and its
                // value is saved on save.
                if (GameQueueManager.isPcGame(gameId)) {
                    switchLay.setVisibility(View.GONE);
                } else {
                    switchLay.setVisibility(View.VISIBLE);
                }
                Switch mSwitch = contentView.findViewById(R.id.id_switch_vibrator);
                // The preference defaults to true when unset; BooleanFlagListener gets the array
                // to record toggles until save.
                boolean[] checked = {GameUtils.getPrefBoolean(mContext, "keyboard_vibrator_switch", true)};
                mSwitch.setChecked(checked[0]);
                mSwitch.setOnCheckedChangeListener(new BooleanFlagListener(checked));
                // save
                contentView.findViewById(R.id.id_save_setting).setOnClickListener(v -> {
                    // resolution and encodeMode are written together, only when the index changed.
                    // onSensitivityChanged is always called, while onRestartStream fires only if
                    // quality or frame rate changed.
                    alertDialog.dismiss();
                    // isChanged collects whether quality or frame rate now differ from config.
                    boolean isChanged = false;
                    // Comparing indexes means that picking another option and then the original
                    // again writes nothing: with encodeMode 1, tapping high then normal leaves
                    // qualityIndex at 1, so there is no restart.
                    if (qualityIndex[0] != config.encodeMode) {
                        config.resolution = qualityParam[0];
                        config.encodeMode = qualityIndex[0];
                        isChanged = true;
                    }
                    // Frame rate is compared by string, so any parameter other than the stored one
                    // counts as a change.
                    if (!frameRate[0].equals(config.frameRateParam)) {
                        config.frameRateParam = frameRate[0];
                        isChanged = true;
                    }
                    // Without a listening host, quality and frame rate still land in config, but
                    // onSensitivityChanged is never called.
                    if (mContext instanceof KeyboardActionListener) {
                        ((KeyboardActionListener) mContext).onSensitivityChanged(sensitivity[0]);
                        if (isChanged) {
                            ((KeyboardActionListener) mContext).onRestartStream();
                        }
                    }
                    // Saved whether or not the host listens.
                    GameUtils.savePrefBoolean(mContext, "keyboard_vibrator_switch", checked[0]);
                });
                Window win = alertDialog.getWindow();
                if (win != null) {
                    // Clears the window's default background so only the inflated layout's look
                    // remains.
                    win.setBackgroundDrawableResource(android.R.color.transparent);
                }
                break;
            }
            // The logo is hidden before onAdjustScreen is called.
            case R.id.id_change_screen:
                //切换分屏
                hideLogo();
                if (mContext instanceof KeyboardActionListener) {
                    KeyboardActionListener listener = (KeyboardActionListener) mContext;
                    listener.onAdjustScreen();
                }
                break;
            // A QueueStatusEvent with code 10 is posted before finishing; mContext must be an
            // Activity or the cast throws ClassCastException.
            case R.id.id_back_app:
                //退出游戏
                EventBus.getDefault().post(new QueueStatusEvent(10));
                ((Activity) mContext).finish();
                break;

        }

    }


}
