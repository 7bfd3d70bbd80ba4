package com.calnelor.zennorio.gameplay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calnelor.zennorio.R;
import com.calnelor.zennorio.http.bean.MyControllerBean;
import com.calnelor.zennorio.http.model.HandleModel;
import com.calnelor.zennorio.http.model.KeyBoardModel;
import com.calnelor.zennorio.mvp.BaseMvpActivity;
import com.calnelor.zennorio.socket.response.SocketGameDurationModel;
import com.calnelor.zennorio.socket.response.SocketRechargerRemindModel;
import com.calnelor.zennorio.socket.response.SocketRemainTimeModel;
import com.calnelor.zennorio.socket.response.SocketStartGameResponse;
import com.calnelor.zennorio.widget.KeyBoardTextView;
import com.calnelor.yokaplayer.RenderData;
import com.calnelor.yokaplayer.YokaCapturePlayer;
import com.calnelor.yokaplayer.view.YokaCaptureGLSurfaceView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.event.QueueStatusEvent;
import shared.game.client.event.SwitchClientEvent;
import app.net.api.ApiClient;
import app.net.api.ApiError;
import app.network.model.KeyBoardProfile;
import app.network.model.HandleSetting;
import app.network.model.GameKeyBoardSetting;
import shared.game.client.input.GamepadInputHandler;
import shared.game.client.input.InputDeviceListener;
import shared.game.client.input.InputDeviceManager;
import shared.game.client.input.StickVector;
import app.activity.tracker.TopActivityHolder;
import app.ui.mvp.BasePresenter;
import app.controlconfig.HandleOverlayView;
import app.controlconfig.KeyboardEventListener;
import app.controlconfig.KeyboardToggleListener;
import app.controlconfig.ControllerStateData;
import app.controlconfig.GameOverlayMenu;
import app.controlconfig.HandleConfigListener;
import app.controlconfig.EditToolbarListener;
import app.controlconfig.KeyPanelState;
import app.controlconfig.HandleLayoutBuilder;
import app.controlconfig.HandleOverlayPresenter;
import app.controlconfig.OverlaySaveCallback;
import app.controlconfig.OverlayExitCallback;
import app.controlconfig.CountdownDialogHandler;
import app.controlconfig.KeyboardMenuClickListener;
import app.controlconfig.KeyboardEditorContext;
import app.controlconfig.KeyboardEditor;
import app.controlconfig.HintTextPanel;
import app.controlconfig.KeyboardLayoutLeft;
import app.controlconfig.KeyboardLayoutRight;
import app.controlconfig.KeyboardViewFactory;
import app.controlconfig.OverlayManager;
import app.controlconfig.PostControllerCallback;
import app.controlconfig.RemainingTimer;
import app.controlconfig.RenderOptions;
import app.controlconfig.KeyBoardLoadCallback;
import app.controlconfig.CreateControllerCallback;
import app.controlconfig.SaveSuccessCallback;
import app.controlconfig.KeyboardActionListener;
import app.controlconfig.HandleSaveCallback;
import app.controlconfig.KeyboardToolbarClickListener;
import app.net.SocketManager;
import app.net.packet.GameUtils;
import app.util.DialogUtil;
import app.zennorio.gamequeue.GameQueueWindow;
import app.zennorio.gamequeue.GameQueueManager;
import game.controller.config.ControllerEditor;
import shared.game.player.PlayerEvent;
import app.status.Mode;
import app.status.Status;
import app.status.StatusListener;
import app.player.core.view.OperationMode;

import java.util.ArrayList;
import java.util.List;

public class GamePlayActivity extends BaseMvpActivity implements View.OnClickListener,
        StatusListener, KeyboardToggleListener, KeyboardEventListener, KeyboardActionListener, InputDeviceListener,
        HandleConfigListener, HandleOverlayView {
    public boolean keyboardEnabled = false;
    public GameOverlayMenu gameOverlayMenu;
    public Handler handler = new Handler();
    public RelativeLayout keyboardRoot;
    public int gameId;
    public YokaCaptureGLSurfaceView surfaceView;
    public String streamUrl;
    public KeyboardToolbarClickListener keyboardOverlay;
    public YokaCapturePlayer capturePlayer;
    public String playUrl;
    public GamepadInputHandler inputMapper;
    public RelativeLayout adjustOverlay;
    public KeyboardEditor keyboardEditor;
    public ControllerStateData inputState;
    public ConfigPCController pcController;
    public boolean isPlayingQueue = false;
    public TextView adjustTip;
    public OverlayManager handleEditor;
    public RenderOptions renderConfig;
    public boolean quitForIdle = false;

    public static void callStopGame(GamePlayActivity activity) {
        activity.stopGame();
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.renderConfig = GameQueueWindow.getInstance().state;
        this.gameId = getIntent().getIntExtra("game_id", 0);
        SocketStartGameResponse.SocketStartGameIp selectedIp = (SocketStartGameResponse.SocketStartGameIp)
                getIntent().getSerializableExtra("select_ip");
        if (selectedIp == null) {
            finish();
        } else {
            String token = getSharedPreferences("cloud_game_pref", MODE_PRIVATE).
                    getString("user_token", "");
            this.streamUrl = "udp://" + GameUtils.longToIp(Long.valueOf(
                    selectedIp.ip)) + ":" + (selectedIp.port + 8) + "?c=h264&token=" + token;
            this.playUrl = this.streamUrl + this.renderConfig.resolution + this.renderConfig.frameRateParam;
        }
        setContentView(R.layout.activity_game_play);
        InputDeviceManager.INSTANCE.listeners.add(this);
        InputDeviceManager.INSTANCE.register(this);
        this.surfaceView = (YokaCaptureGLSurfaceView) findViewById(R.id.surface_view);
        this.capturePlayer = new YokaCapturePlayer();
        this.capturePlayer.setYokaPlayerListener(this);
        this.inputMapper = new GamepadInputHandler(this, this.capturePlayer);
        this.capturePlayer.setUserOperationListener(60000, new CountdownDialogHandler(this));
        this.surfaceView.setRender(this.capturePlayer);
        this.surfaceView.setMouseSensitivity(this.renderConfig.mouseSensitivity);
        FrameLayout rootLayout = findViewById(R.id.id_root_view);
        this.adjustTip = findViewById(R.id.id_adjust_screen_tip);
        ForegroundColorSpan color1 = new ForegroundColorSpan(getResources().getColor(R.color.c_00FFCE));
        ForegroundColorSpan color2 = new ForegroundColorSpan(getResources().getColor(R.color.c_00FFCE));
        SpannableString spannable = new SpannableString(getString(R.string.adjust_screen_tip));
        spannable.setSpan(color1, 7, 9, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannable.setSpan(color2, 17, 19, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        this.adjustTip.setText(spannable);
        this.adjustOverlay = findViewById(R.id.id_adjust_screen_layout);
        findViewById(R.id.id_adjust_screen_delete).setOnClickListener(this);
        findViewById(R.id.id_adjust_screen_reset).setOnClickListener(this);
        findViewById(R.id.id_adjust_screen_select).setOnClickListener(this);
        ControllerEditor keybEditor = new ControllerEditor(this.inputMapper, rootLayout, this);
        this.keyboardRoot = findViewById(R.id.id_keyboard_root);
        HandleOverlayPresenter overlayPresenter = (HandleOverlayPresenter) this.presenter;
        RenderOptions options = this.renderConfig;
        overlayPresenter.container = this.keyboardRoot;
        overlayPresenter.options = options;
        overlayPresenter.keyboardFactory = new KeyboardViewFactory(this, this, this.keyboardRoot, overlayPresenter);
        overlayPresenter.handleManager = new HandleLayoutBuilder(this, this, keybEditor,
                overlayPresenter.container, overlayPresenter);

        // Keyboard configuration editor with its top bar and edit panel
        KeyboardEditor kbEditorView = new KeyboardEditor(this, rootLayout, this);
        this.keyboardEditor = kbEditorView;
        KeyboardMenuClickListener keyboardTopBar = new KeyboardMenuClickListener(kbEditorView.context, kbEditorView);
        kbEditorView.popupMenu = keyboardTopBar;
        FrameLayout keyboardEditorRoot = kbEditorView.container;
        keyboardTopBar.rootView = LayoutInflater.from(keyboardTopBar.context)
                .inflate(R.layout.layout_config_keyboard_or_handle_top, keyboardEditorRoot, false);
        keyboardTopBar.rootView.findViewById(R.id.id_close_config).setOnClickListener(keyboardTopBar);
        TextView keyboardTip = (TextView) keyboardTopBar.rootView.findViewById(R.id.id_config_tip);
        ForegroundColorSpan keyboardTipColor1 = new ForegroundColorSpan(
                keyboardTopBar.context.getResources().getColor(R.color.c_00FFCE));
        ForegroundColorSpan keyboardTipColor2 = new ForegroundColorSpan(
                keyboardTopBar.context.getResources().getColor(R.color.c_00FFCE));
        SpannableString keyboardTipText = new SpannableString(keyboardTopBar.context.getString(R.string.config_keyboard_tip));
        keyboardTipText.setSpan(keyboardTipColor1, 4, 9, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        keyboardTipText.setSpan(keyboardTipColor2, 14, 19, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        keyboardTip.setText(keyboardTipText);
        keyboardTopBar.rootView.findViewById(R.id.id_add_key).setOnClickListener(keyboardTopBar);
        keyboardTopBar.rootView.findViewById(R.id.id_reset).setOnClickListener(keyboardTopBar);
        keyboardTopBar.rootView.findViewById(R.id.id_save).setOnClickListener(keyboardTopBar);
        kbEditorView.contextHolder = new KeyboardEditorContext(kbEditorView.context, kbEditorView.container, kbEditorView,
                kbEditorView.callback);

        // Handle configuration editor with its top bar and edit panel
        OverlayManager handleEditor = new OverlayManager(this, rootLayout, this);
        this.handleEditor = handleEditor;
        EditToolbarListener handleTopBar = new EditToolbarListener(handleEditor.context, handleEditor);
        handleEditor.toolbar = handleTopBar;
        FrameLayout handleEditorRoot = handleEditor.overlayLayout;
        handleTopBar.rootView = LayoutInflater.from(handleTopBar.context)
                .inflate(R.layout.layout_config_keyboard_or_handle_top, handleEditorRoot, false);
        handleTopBar.rootView.findViewById(R.id.id_close_config).setOnClickListener(handleTopBar);
        TextView handleTip = (TextView) handleTopBar.rootView.findViewById(R.id.id_config_tip);
        ForegroundColorSpan handleTipColor1 = new ForegroundColorSpan(
                handleTopBar.context.getResources().getColor(R.color.c_00FFCE));
        ForegroundColorSpan handleTipColor2 = new ForegroundColorSpan(
                handleTopBar.context.getResources().getColor(R.color.c_00FFCE));
        SpannableString handleTipText = new SpannableString(handleTopBar.context.getString(R.string.config_keyboard_tip));
        handleTipText.setSpan(handleTipColor1, 4, 9, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        handleTipText.setSpan(handleTipColor2, 14, 19, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        handleTip.setText(handleTipText);
        handleTopBar.rootView.findViewById(R.id.id_add_key).setOnClickListener(handleTopBar);
        handleTopBar.rootView.findViewById(R.id.id_reset).setOnClickListener(handleTopBar);
        handleTopBar.rootView.findViewById(R.id.id_save).setOnClickListener(handleTopBar);
        handleEditor.toolbar.saveListener = new OverlaySaveCallback(handleEditor);
        handleEditor.toolbar.exitListener = new OverlayExitCallback(handleEditor);
        handleEditor.keyPanel = new KeyPanelState(handleEditor.context, handleEditor, handleEditor.overlayLayout,
                handleEditor.configHolder);

        if (GameQueueManager.isPcGame(this.gameId)) {
            this.pcController = new ConfigPCController(this, rootLayout);
            ControllerStateData state = new ControllerStateData();
            this.inputState = state;
            state.controllerNumber = 1;
            state.activeGamepadMask = 0;
            MyControllerBean controllerBean = new MyControllerBean();
            RenderOptions config = this.renderConfig;
            controllerBean.controllerID = config.selectedIndex;
            controllerBean.controllerType = config.handleType;
            applyController(controllerBean);
        } else {
            this.keyboardEditor.listener = action -> {
                switch (action) {
                    case 10: {
                        HandleOverlayPresenter handlePresenter = (HandleOverlayPresenter) this.presenter;
                        int id = this.gameId;
                        KeyboardViewFactory factory = handlePresenter.keyboardFactory;
                        GameKeyBoardSetting request = new GameKeyBoardSetting();
                        request.gameId = id;
                        request.listBean = factory.currentConfig;
                        ApiClient.InstanceHolder.INSTANCE.getAppApi().saveKeyboard(request)
                                .enqueue(new SaveSuccessCallback(factory));
                        break;
                    }
                    case 11: {
                        HandleOverlayPresenter handlePresenter = (HandleOverlayPresenter) this.presenter;
                        int id = this.gameId;
                        KeyboardViewFactory factory = handlePresenter.keyboardFactory;
                        ApiClient.InstanceHolder.INSTANCE.getAppApi().getKeyboardDetail(id, 1)
                                .enqueue(new KeyBoardLoadCallback(factory));
                        break;
                    }
                    case 12:
                        ((HandleOverlayPresenter) this.presenter).resetToBackup();
                        break;
                    default:
                        break;
                }
            };
            this.handleEditor.stateListener = action -> {
                if (action != 1) {
                    if (action != 2) {
                        if (action == 3) {
                            ((HandleOverlayPresenter) this.presenter).onModeChanged(this.gameId, 3);
                        }
                    } else {
                        ((HandleOverlayPresenter) this.presenter).onModeChanged(this.gameId, 2);
                    }
                } else {
                    HandleLayoutBuilder builder = ((HandleOverlayPresenter) this.presenter).handleManager;
                    ApiClient.InstanceHolder.INSTANCE.getAppApi().saveHandpad(builder.handleBean)
                            .enqueue(new HandleSaveCallback(builder));
                }
            };
            int controlMode = this.renderConfig.controlMode;
            if (controlMode == 1) {
                ((HandleOverlayPresenter) this.presenter).loadOrReset(this.gameId);
            } else if (controlMode == 2) {
                ControllerStateData state = new ControllerStateData();
                this.inputState = state;
                state.controllerNumber = 1;
                state.activeGamepadMask = 0;
                ((HandleOverlayPresenter) this.presenter).loadKeyMapping(this.gameId);
            }
        }

        // Virtual keyboard with bottom, left and right panels
        TextView keyboardBtn = findViewById(R.id.id_keyboard);
        keyboardBtn.setOnClickListener(this);
        KeyboardToolbarClickListener keyboardVisibilityToggle = new KeyboardToolbarClickListener(this, rootLayout, keyboardBtn);
        this.keyboardOverlay = keyboardVisibilityToggle;

        HintTextPanel bottomPanel = new HintTextPanel(keyboardVisibilityToggle.context);
        keyboardVisibilityToggle.alphaPanel = bottomPanel;
        FrameLayout bottomParent = keyboardVisibilityToggle.frame;
        bottomPanel.rootView = LayoutInflater.from(bottomPanel.context)
                .inflate(R.layout.virtual_keyboard_bottom, bottomParent, false);
        bottomPanel.titleView = (TextView) bottomPanel.rootView.findViewById(R.id.id_keyboard_character);
        bottomPanel.titleView.setOnClickListener(keyboardVisibilityToggle);
        bottomPanel.hintView = (TextView) bottomPanel.rootView.findViewById(R.id.id_language_switch);
        bottomPanel.hintView.setOnClickListener(keyboardVisibilityToggle);
        bottomPanel.highlightRange(2, 3);
        KeyBoardTextView leftMoveKey = (KeyBoardTextView) bottomPanel.rootView.findViewById(R.id.id_left_move);
        leftMoveKey.setScanCode(80);
        KeyBoardTextView rightMoveKey = (KeyBoardTextView) bottomPanel.rootView.findViewById(R.id.id_right_move);
        rightMoveKey.setScanCode(79);
        KeyBoardTextView spaceKey = (KeyBoardTextView) bottomPanel.rootView.findViewById(R.id.id_space);
        spaceKey.setScanCode(44);
        KeyBoardTextView bottomEnterKey = (KeyBoardTextView) bottomPanel.rootView.findViewById(R.id.id_enter);
        bottomEnterKey.setScanCode(88);
        Context bottomContext = bottomPanel.context;
        if (bottomContext instanceof KeyboardToggleListener) {
            KeyboardToggleListener listener = (KeyboardToggleListener) bottomContext;
            leftMoveKey.setControllerListener(listener);
            rightMoveKey.setControllerListener(listener);
            spaceKey.setControllerListener(listener);
            bottomEnterKey.setControllerListener(listener);
        }

        KeyboardLayoutLeft leftPanel = new KeyboardLayoutLeft(keyboardVisibilityToggle.context);
        keyboardVisibilityToggle.symbolPanel = leftPanel;
        FrameLayout leftParent = keyboardVisibilityToggle.frame;
        leftPanel.rootView = LayoutInflater.from(leftPanel.context)
                .inflate(R.layout.virtual_keyboard_left, leftParent, false);
        leftPanel.key1 = (KeyBoardTextView) leftPanel.rootView.findViewById(R.id.id_number_1);
        leftPanel.key2 = (KeyBoardTextView) leftPanel.rootView.findViewById(R.id.id_number_2);
        leftPanel.key3 = (KeyBoardTextView) leftPanel.rootView.findViewById(R.id.id_number_3);
        leftPanel.key4 = (KeyBoardTextView) leftPanel.rootView.findViewById(R.id.id_number_4);
        leftPanel.key5 = (KeyBoardTextView) leftPanel.rootView.findViewById(R.id.id_number_5);
        leftPanel.keyQ = (KeyBoardTextView) leftPanel.rootView.findViewById(R.id.id_q);
        leftPanel.keyW = (KeyBoardTextView) leftPanel.rootView.findViewById(R.id.id_w);
        leftPanel.keyE = (KeyBoardTextView) leftPanel.rootView.findViewById(R.id.id_e);
        leftPanel.keyR = (KeyBoardTextView) leftPanel.rootView.findViewById(R.id.id_r);
        leftPanel.keyT = (KeyBoardTextView) leftPanel.rootView.findViewById(R.id.id_t);
        leftPanel.keyA = (KeyBoardTextView) leftPanel.rootView.findViewById(R.id.id_a);
        leftPanel.keyS = (KeyBoardTextView) leftPanel.rootView.findViewById(R.id.id_s);
        leftPanel.keyD = (KeyBoardTextView) leftPanel.rootView.findViewById(R.id.id_d);
        leftPanel.keyF = (KeyBoardTextView) leftPanel.rootView.findViewById(R.id.id_f);
        leftPanel.keyZ = (KeyBoardTextView) leftPanel.rootView.findViewById(R.id.id_z);
        leftPanel.keyX = (KeyBoardTextView) leftPanel.rootView.findViewById(R.id.id_x);
        leftPanel.keyC = (KeyBoardTextView) leftPanel.rootView.findViewById(R.id.id_c);
        leftPanel.keyV = (KeyBoardTextView) leftPanel.rootView.findViewById(R.id.id_v);
        leftPanel.keyEnter = (KeyBoardTextView) leftPanel.rootView.findViewById(R.id.id_enter);
        leftPanel.keyEnter.setScanCode(88);
        leftPanel.iconView = (ImageView) leftPanel.rootView.findViewById(R.id.id_switch_caps);
        leftPanel.iconView.setOnClickListener(keyboardVisibilityToggle);
        Context leftContext = leftPanel.context;
        if (leftContext instanceof KeyboardToggleListener) {
            KeyboardToggleListener listener = (KeyboardToggleListener) leftContext;
            leftPanel.key1.setControllerListener(listener);
            leftPanel.key2.setControllerListener(listener);
            leftPanel.key3.setControllerListener(listener);
            leftPanel.key4.setControllerListener(listener);
            leftPanel.key5.setControllerListener(listener);
            leftPanel.keyQ.setControllerListener(listener);
            leftPanel.keyW.setControllerListener(listener);
            leftPanel.keyE.setControllerListener(listener);
            leftPanel.keyR.setControllerListener(listener);
            leftPanel.keyT.setControllerListener(listener);
            leftPanel.keyA.setControllerListener(listener);
            leftPanel.keyS.setControllerListener(listener);
            leftPanel.keyD.setControllerListener(listener);
            leftPanel.keyF.setControllerListener(listener);
            leftPanel.keyZ.setControllerListener(listener);
            leftPanel.keyX.setControllerListener(listener);
            leftPanel.keyC.setControllerListener(listener);
            leftPanel.keyV.setControllerListener(listener);
            leftPanel.keyEnter.setControllerListener(listener);
        }
        leftPanel.setupNumberRow();
        leftPanel.setLowerCase();

        KeyboardLayoutRight rightPanel = new KeyboardLayoutRight(keyboardVisibilityToggle.context);
        keyboardVisibilityToggle.extraSymbolPanel = rightPanel;
        FrameLayout rightParent = keyboardVisibilityToggle.frame;
        rightPanel.rootView = LayoutInflater.from(rightPanel.context)
                .inflate(R.layout.virtual_keyboard_right, rightParent, false);
        rightPanel.key6 = (KeyBoardTextView) rightPanel.rootView.findViewById(R.id.id_number_6);
        rightPanel.key7 = (KeyBoardTextView) rightPanel.rootView.findViewById(R.id.id_number_7);
        rightPanel.key8 = (KeyBoardTextView) rightPanel.rootView.findViewById(R.id.id_number_8);
        rightPanel.key9 = (KeyBoardTextView) rightPanel.rootView.findViewById(R.id.id_number_9);
        rightPanel.key0 = (KeyBoardTextView) rightPanel.rootView.findViewById(R.id.id_number_0);
        rightPanel.keyY = (KeyBoardTextView) rightPanel.rootView.findViewById(R.id.id_y);
        rightPanel.keyU = (KeyBoardTextView) rightPanel.rootView.findViewById(R.id.id_u);
        rightPanel.keyI = (KeyBoardTextView) rightPanel.rootView.findViewById(R.id.id_i);
        rightPanel.keyO = (KeyBoardTextView) rightPanel.rootView.findViewById(R.id.id_o);
        rightPanel.keyP = (KeyBoardTextView) rightPanel.rootView.findViewById(R.id.id_p);
        rightPanel.keyG = (KeyBoardTextView) rightPanel.rootView.findViewById(R.id.id_g);
        rightPanel.keyH = (KeyBoardTextView) rightPanel.rootView.findViewById(R.id.id_h);
        rightPanel.keyJ = (KeyBoardTextView) rightPanel.rootView.findViewById(R.id.id_j);
        rightPanel.keyK = (KeyBoardTextView) rightPanel.rootView.findViewById(R.id.id_k);
        rightPanel.keyL = (KeyBoardTextView) rightPanel.rootView.findViewById(R.id.id_l);
        rightPanel.keyB = (KeyBoardTextView) rightPanel.rootView.findViewById(R.id.id_b);
        rightPanel.keyN = (KeyBoardTextView) rightPanel.rootView.findViewById(R.id.id_n);
        rightPanel.keyM = (KeyBoardTextView) rightPanel.rootView.findViewById(R.id.id_m);
        rightPanel.keySpare = (KeyBoardTextView) rightPanel.rootView.findViewById(R.id.id_backspace);
        rightPanel.keySpare.setScanCode(42);
        Context rightContext = rightPanel.context;
        if (rightContext instanceof KeyboardToggleListener) {
            KeyboardToggleListener listener = (KeyboardToggleListener) rightContext;
            rightPanel.key6.setControllerListener(listener);
            rightPanel.key7.setControllerListener(listener);
            rightPanel.key8.setControllerListener(listener);
            rightPanel.key9.setControllerListener(listener);
            rightPanel.key0.setControllerListener(listener);
            rightPanel.keyY.setControllerListener(listener);
            rightPanel.keyU.setControllerListener(listener);
            rightPanel.keyI.setControllerListener(listener);
            rightPanel.keyO.setControllerListener(listener);
            rightPanel.keyP.setControllerListener(listener);
            rightPanel.keyG.setControllerListener(listener);
            rightPanel.keyH.setControllerListener(listener);
            rightPanel.keyJ.setControllerListener(listener);
            rightPanel.keyK.setControllerListener(listener);
            rightPanel.keyL.setControllerListener(listener);
            rightPanel.keyB.setControllerListener(listener);
            rightPanel.keyN.setControllerListener(listener);
            rightPanel.keyM.setControllerListener(listener);
            rightPanel.keySpare.setControllerListener(listener);
        }
        rightPanel.setupNumberRow();
        rightPanel.setLowerCase();

        keyboardVisibilityToggle.frame.addView(keyboardVisibilityToggle.alphaPanel.rootView);
        keyboardVisibilityToggle.frame.addView(keyboardVisibilityToggle.symbolPanel.rootView);
        keyboardVisibilityToggle.frame.addView(keyboardVisibilityToggle.extraSymbolPanel.rootView);
        keyboardVisibilityToggle.collapsePanels();

        // In-game setting menu
        GameOverlayMenu gameUIManager = new GameOverlayMenu(this, rootLayout);
        this.gameOverlayMenu = gameUIManager;
        int id = this.gameId;
        RenderOptions config = this.renderConfig;
        gameUIManager.gameId = id;
        gameUIManager.config = config;
        View settingView = LayoutInflater.from(gameUIManager.mContext)
                .inflate(R.layout.game_play_setting_layout, gameUIManager.rootLayout);
        gameUIManager.statusText = (TextView) settingView.findViewById(R.id.id_play_logo);
        gameUIManager.statusText.setOnClickListener(gameUIManager);
        gameUIManager.logoLayout = (LinearLayout) settingView.findViewById(R.id.id_setting_layout);
        gameUIManager.remainingTimeView = (TextView) settingView.findViewById(R.id.id_remain_time);
        gameUIManager.resetButton = (TextView) settingView.findViewById(R.id.id_reset_game);
        gameUIManager.resetButton.setOnClickListener(gameUIManager);
        settingView.findViewById(R.id.id_more_setting).setOnClickListener(gameUIManager);
        gameUIManager.stopButton = (TextView) settingView.findViewById(R.id.id_stop_connect);
        gameUIManager.stopButton.setOnClickListener(gameUIManager);
        gameUIManager.keyboardButton = (TextView) settingView.findViewById(R.id.id_show_hide_keyboard);
        gameUIManager.keyboardButton.setOnClickListener(gameUIManager);
        settingView.findViewById(R.id.id_back_app).setOnClickListener(gameUIManager);
        settingView.findViewById(R.id.id_change_screen).setOnClickListener(gameUIManager);
        if (GameQueueManager.isPcGame(gameUIManager.gameId)) {
            gameUIManager.resetButton.setText(R.string.reset_computer);
        } else {
            gameUIManager.resetButton.setText(R.string.reset_game);
        }
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(new QueueStatusEvent(3));
    }

    @Override
    public void onControlModeChanged(int mode) {
        if (GameQueueManager.isPcGame(this.gameId)) {
            this.pcController.createView();
            return;
        }
        if (mode != 1) {
            if (mode == 2) {
                ControllerStateData state = new ControllerStateData();
                this.inputState = state;
                state.controllerNumber = 1;
                state.activeGamepadMask = 0;
                ((HandleOverlayPresenter) this.presenter).loadKeyMapping(this.gameId);
                return;
            }
            return;
        }
        ((HandleOverlayPresenter) this.presenter).loadOrReset(this.gameId);
    }

    public final void showConfigNameDialog(int type, int configId, String name) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_config_name, null);
        EditText editText = (EditText) dialogView.findViewById(R.id.id_input_keyboard_name);
        editText.setText(name);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog dialog = builder.create();
        dialog.setView(dialogView);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialogView.findViewById(R.id.id_close_dialog).setOnClickListener(view -> {
            dialog.dismiss();
            if (type == 0) {
                this.keyboardEditor.showMenu();
            } else if (type == 1) {
                this.handleEditor.showOverlay();
            }
        });
        dialogView.findViewById(R.id.id_cancel).setOnClickListener(view -> saveConfigName(dialog, editText, type,
                configId, () -> this.pcController.createView()));
        dialogView.findViewById(R.id.id_save).setOnClickListener(view -> saveConfigName(dialog, editText, type,
                configId, null));
    }

    @Override
    public void onHandleChanged(HandleModel.HandleBean handleBean) {
        if (handleBean != null && handleBean.handleListBean != null) {
            List<HandleModel.DirectionBean> list = handleBean.handleListBean.directionList;
            if (list != null && list.size() > 0) {
                ((HandleOverlayPresenter) this.presenter).handleManager.loadHandle(this.gameId,
                        handleBean);
                return;
            }
            List<HandleModel.RockerBean> list2 = handleBean.handleListBean.rockerList;
            if (list2 != null && list2.size() > 0) {
                ((HandleOverlayPresenter) this.presenter).handleManager.loadHandle(this.gameId,
                        handleBean);
                return;
            }
            List<HandleModel.KeyBean> list3 = handleBean.handleListBean.keyList;
            if (list3 != null && list3.size() > 0) {
                ((HandleOverlayPresenter) this.presenter).handleManager.loadHandle(this.gameId,
                        handleBean);
                return;
            }
        }
        ((HandleOverlayPresenter) this.presenter).buildDefaultLayout(this.gameId);
    }

    @NonNull
    @Override
    public BasePresenter createPresenter() {
        return new HandleOverlayPresenter();
    }

    public void onMenuClick(int type) {
    }

    public void onToggle(int type) {
    }

    @Override
    public void onReset() {
        this.handleEditor.showOverlay();
    }

    @Override
    public void onConfigStart() {
        this.keyboardEditor.showMenu();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        Log.e("GamePlayActivity", "dispatchKeyEvent:" + keyEvent.toString());
        InputDevice device = InputDevice.getDevice(keyEvent.getDeviceId());
        boolean namedMouse = device != null && device.getName().toLowerCase().contains("Mouse".toLowerCase());
        boolean isMouse = namedMouse || device != null && (device.getSources() & 0x2000) == 8192;
        // A mouse reports its right and middle buttons as BACK and MENU keys
        if (isMouse && keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                this.capturePlayer.sendMouseButton(true, (byte) 3);
            } else if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                this.capturePlayer.sendMouseButton(false, (byte) 3);
            }
            return true;
        }
        if (isMouse && keyEvent.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                this.capturePlayer.sendMouseButton(true, (byte) 2);
            } else if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                this.capturePlayer.sendMouseButton(false, (byte) 2);
            }
            return true;
        }
        if ((keyEvent.getFlags() & KeyEvent.FLAG_VIRTUAL_HARD_KEY) != 0) {
            return super.dispatchKeyEvent(keyEvent);
        }
        int keyCode = keyEvent.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            return super.dispatchKeyEvent(keyEvent);
        }
        // Android key code to USB HID keyboard usage
        int scanCode;
        if (keyCode >= 29 && keyCode <= 54) {
            scanCode = keyCode - 25;
        } else if (keyCode >= 8 && keyCode <= 16) {
            scanCode = keyCode + 22;
        } else if (keyCode >= 131 && keyCode <= 142) {
            scanCode = keyCode + 58 - 131;
        } else {
            switch (keyCode) {
                case 7: scanCode = 39; break;
                case 92: scanCode = 75; break;
                case 93: scanCode = 78; break;
                case 143: scanCode = 83; break;
                case 66:
                case 160: scanCode = 88; break;
                case 19: scanCode = 82; break;
                case 20: scanCode = 81; break;
                case 21: scanCode = 80; break;
                case 22: scanCode = 79; break;
                case 55: scanCode = 54; break;
                case 56: scanCode = 55; break;
                case 57: scanCode = 226; break;
                case 58: scanCode = 230; break;
                case 59: scanCode = 225; break;
                case 60: scanCode = 229; break;
                case 61: scanCode = 43; break;
                case 62: scanCode = 44; break;
                case 67: scanCode = 42; break;
                case 68: scanCode = 53; break;
                case 69: scanCode = 45; break;
                case 70: scanCode = 46; break;
                case 71: scanCode = 47; break;
                case 72: scanCode = 48; break;
                case 73: scanCode = 49; break;
                case 74: scanCode = 51; break;
                case 75: scanCode = 52; break;
                case 76: scanCode = 56; break;
                case 77: scanCode = 206; break;
                case 111: scanCode = 41; break;
                case 112: scanCode = 76; break;
                case 113: scanCode = 224; break;
                case 114: scanCode = 228; break;
                case 115: scanCode = 57; break;
                case 116: scanCode = 71; break;
                case 121: scanCode = 72; break;
                case 122: scanCode = 74; break;
                case 123: scanCode = 77; break;
                case 124: scanCode = 73; break;
                case 154: scanCode = 84; break;
                case 155: scanCode = 85; break;
                case 156: scanCode = 86; break;
                case 157: scanCode = 87; break;
                default: scanCode = 0; break;
            }
        }
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && scanCode != 0) {
            this.capturePlayer.sendKeyboardEvent(scanCode, true);
        } else if (keyEvent.getAction() == KeyEvent.ACTION_UP && scanCode != 0) {
            this.capturePlayer.sendKeyboardEvent(scanCode, false);
        }
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            GamepadInputHandler gamepadHandler = this.inputMapper;
            Log.e("GamePlayActivity", "handleButtonDown:" + keyEvent.toString());
            GamepadInputHandler.Gamepad gamepad = gamepadHandler.getGamepadForKey(keyEvent);
            if (gamepad != null) {
                int button = gamepadHandler.mapKeyCode(gamepad, keyEvent);
                if (button != 0) {
                    switch (button) {
                        case 4:
                        case 109:
                            gamepad.buttonFlags |= 0x20;
                            break;
                        case 82:
                        case 108:
                            if (keyEvent.getRepeatCount() == 0) {
                                gamepad.startDownTime = SystemClock.uptimeMillis();
                            }
                            gamepad.buttonFlags |= 0x10;
                            break;
                        case 23:
                        case 96:
                            gamepad.buttonFlags |= 0x1000;
                            break;
                        case 97:
                            gamepad.buttonFlags |= 0x2000;
                            break;
                        case 99:
                            gamepad.buttonFlags |= 0x4000;
                            break;
                        case 100:
                            gamepad.buttonFlags |= 0xffff8000;
                            break;
                        case 19:
                            gamepad.buttonFlags |= 1;
                            break;
                        case 20:
                            gamepad.buttonFlags |= 2;
                            break;
                        case 21:
                            gamepad.buttonFlags = (short) (4 | gamepad.buttonFlags);
                            break;
                        case 22:
                            gamepad.buttonFlags |= 8;
                            break;
                        case 102:
                            gamepad.buttonFlags |= 0x100;
                            break;
                        case 103:
                            gamepad.buttonFlags |= 0x200;
                            break;
                        case 104:
                            if (gamepad.leftTriggerAnalog) {
                                return true;
                            }
                            gamepad.leftTrigger = -1;
                            break;
                        case 105:
                            if (gamepad.rightTriggerAnalog) {
                                return true;
                            }
                            gamepad.rightTrigger = -1;
                            break;
                        case 106:
                            gamepad.buttonFlags |= 0x40;
                            break;
                        case 107:
                            gamepad.buttonFlags |= 0x80;
                            break;
                        case 110:
                            gamepad.buttonFlags |= 0x400;
                            break;
                        default:
                            return true;
                    }
                    // Start together with LB emulates Back, start together with RB or Back emulates the mode button
                    short flags = gamepad.buttonFlags;
                    if ((flags & 0x10) != 0 && ((flags & 0x100) != 0
                            || SystemClock.uptimeMillis() - gamepad.lastLbReleaseTime <= 100L)) {
                        gamepad.buttonFlags = (short) ((gamepad.buttonFlags &= ~0x110) | 0x20);
                        gamepad.emulatedButtons |= 2;
                    }
                    if ((gamepad.buttonFlags & 0x200) != 0
                            || SystemClock.uptimeMillis() - gamepad.lastRbReleaseTime <= 100L
                            || (gamepad.buttonFlags & 0x20) != 0) {
                        short currentFlags = gamepad.buttonFlags;
                        if ((currentFlags & 0x10) != 0) {
                            gamepad.buttonFlags = (short) ((gamepad.buttonFlags = (short) (currentFlags & ~0x230)) | 0x400);
                            gamepad.emulatedButtons |= 1;
                        }
                    }
                    gamepadHandler.sendGamepadState(gamepad);
                }
            }
        } else if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
            GamepadInputHandler gamepadHandler = this.inputMapper;
            GamepadInputHandler.Gamepad gamepad = gamepadHandler.getGamepadForKey(keyEvent);
            if (gamepad != null) {
                int button = gamepadHandler.mapKeyCode(gamepad, keyEvent);
                if (button != 0) {
                    if (SystemClock.uptimeMillis() - keyEvent.getDownTime() < 25L) {
                        try {
                            Thread.sleep(25L);
                        } catch (InterruptedException e) {
                        }
                    }
                    switch (button) {
                        case 4:
                        case 109:
                            gamepad.buttonFlags &= ~0x20;
                            break;
                        case 82:
                        case 108:
                            if ((gamepad.buttonFlags & 0x10) != 0) {
                                SystemClock.uptimeMillis();
                            }
                            gamepad.buttonFlags &= ~0x10;
                            break;
                        case 23:
                        case 96:
                            gamepad.buttonFlags &= ~0x1000;
                            break;
                        case 97:
                            gamepad.buttonFlags &= ~0x2000;
                            break;
                        case 99:
                            gamepad.buttonFlags &= ~0x4000;
                            break;
                        case 100:
                            gamepad.buttonFlags &= 0x7fff;
                            break;
                        case 19:
                            gamepad.buttonFlags &= ~1;
                            break;
                        case 20:
                            gamepad.buttonFlags &= ~2;
                            break;
                        case 21:
                            gamepad.buttonFlags &= ~4;
                            break;
                        case 22:
                            gamepad.buttonFlags &= ~8;
                            break;
                        case 102:
                            gamepad.buttonFlags &= ~0x100;
                            gamepad.lastLbReleaseTime = SystemClock.uptimeMillis();
                            break;
                        case 103:
                            gamepad.buttonFlags &= ~0x200;
                            gamepad.lastRbReleaseTime = SystemClock.uptimeMillis();
                            break;
                        case 104:
                            if (gamepad.leftTriggerAnalog) {
                                return true;
                            }
                            gamepad.leftTrigger = 0;
                            break;
                        case 105:
                            if (gamepad.rightTriggerAnalog) {
                                return true;
                            }
                            gamepad.rightTrigger = 0;
                            break;
                        case 106:
                            gamepad.buttonFlags &= ~0x40;
                            break;
                        case 107:
                            gamepad.buttonFlags &= ~0x80;
                            break;
                        case 110:
                            gamepad.buttonFlags &= ~0x400;
                            break;
                        default:
                            return true;
                    }
                    if ((gamepad.emulatedButtons & 2) != 0) {
                        short flags = gamepad.buttonFlags;
                        if ((flags & 0x10) == 0 || (flags & 0x100) == 0) {
                            gamepad.buttonFlags &= ~0x20;
                            gamepad.emulatedButtons &= ~2;
                            try {
                                Thread.sleep(30L);
                            } catch (InterruptedException e) {
                            }
                        }
                    }
                    if ((gamepad.emulatedButtons & 1) != 0) {
                        short flags = gamepad.buttonFlags;
                        if ((flags & 0x10) == 0 || (flags & 0x20) == 0 && (flags & 0x200) == 0) {
                            gamepad.buttonFlags &= ~0x400;
                            gamepad.emulatedButtons &= ~1;
                            try {
                                Thread.sleep(100L);
                            } catch (InterruptedException e) {
                            }
                        }
                    }
                    gamepadHandler.sendGamepadState(gamepad);
                }
            }
        }
        return true;
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent motionEvent) {
        GamepadInputHandler gamepadHandler = this.inputMapper;
        GamepadInputHandler.Gamepad gamepad = gamepadHandler.getGamepadForMotion(motionEvent);
        if (gamepad != null) {
            int leftXAxis = gamepad.leftStickXAxis;
            float leftX;
            float leftY;
            if (leftXAxis != -1 && gamepad.leftStickYAxis != -1) {
                leftX = motionEvent.getAxisValue(leftXAxis);
                leftY = motionEvent.getAxisValue(gamepad.leftStickYAxis);
            } else {
                leftX = 0.0F;
                leftY = 0.0F;
            }
            int rightXAxis = gamepad.rightStickXAxis;
            float rightX;
            float rightY;
            if (rightXAxis != -1 && gamepad.rightStickYAxis != -1) {
                rightX = motionEvent.getAxisValue(rightXAxis);
                rightY = motionEvent.getAxisValue(gamepad.rightStickYAxis);
            } else {
                rightX = 0.0F;
                rightY = 0.0F;
            }
            int leftTriggerAxis = gamepad.leftTriggerAxis;
            float leftTrigger;
            float rightTrigger;
            if (leftTriggerAxis != -1 && gamepad.rightTriggerAxis != -1) {
                leftTrigger = motionEvent.getAxisValue(leftTriggerAxis);
                rightTrigger = motionEvent.getAxisValue(gamepad.rightTriggerAxis);
            } else {
                leftTrigger = 0.0F;
                rightTrigger = 0.0F;
            }
            float hatX;
            float hatY;
            if (gamepad.hatXAxis != -1 && gamepad.hatYAxis != -1) {
                hatX = motionEvent.getAxisValue(MotionEvent.AXIS_HAT_X);
                hatY = motionEvent.getAxisValue(MotionEvent.AXIS_HAT_Y);
            } else {
                hatY = 0.0F;
                hatX = 0.0F;
            }
            if (gamepad.leftStickXAxis != -1 && gamepad.leftStickYAxis != -1) {
                gamepadHandler.stickVector.set(leftX, leftY);
                StickVector vector = gamepadHandler.stickVector;
                float deadzone = gamepad.leftStickDeadzone;
                if (vector.magnitude <= deadzone) {
                    vector.set(0.0F, 0.0F);
                }
                gamepad.leftStickX = (short) (int) (vector.x * 32766.0F);
                gamepad.leftStickY = (short) (int) (-vector.y * 32766.0F);
            }
            if (gamepad.rightStickXAxis != -1 && gamepad.rightStickYAxis != -1) {
                gamepadHandler.stickVector.set(rightX, rightY);
                StickVector vector = gamepadHandler.stickVector;
                float deadzone = gamepad.rightStickDeadzone;
                if (vector.magnitude <= deadzone) {
                    vector.set(0.0F, 0.0F);
                }
                gamepad.rightStickX = (short) (int) (vector.x * 32766.0F);
                gamepad.rightStickY = (short) (int) (-vector.y * 32766.0F);
            }
            if (gamepad.leftTriggerAxis != -1 && gamepad.rightTriggerAxis != -1) {
                if (leftTrigger != 0.0F) {
                    gamepad.leftTriggerAnalog = true;
                }
                if (rightTrigger != 0.0F) {
                    gamepad.rightTriggerAnalog = true;
                }
                // Triggers reporting -1..1 are mapped to 0..1
                if (gamepad.triggerSignedRange) {
                    if (gamepad.leftTriggerAnalog) {
                        leftTrigger = (leftTrigger + 1.0F) / 2.0F;
                    }
                    if (gamepad.rightTriggerAnalog) {
                        rightTrigger = (rightTrigger + 1.0F) / 2.0F;
                    }
                }
                float leftValue = leftTrigger <= gamepad.triggerDeadzone ? 0.0F : leftTrigger;
                float rightValue = rightTrigger <= gamepad.triggerDeadzone ? 0.0F : rightTrigger;
                gamepad.leftTrigger = (byte) (int) (leftValue * 255.0F);
                gamepad.rightTrigger = (byte) (int) (rightValue * 255.0F);
            }
            if (gamepad.hatXAxis != -1 && gamepad.hatYAxis != -1) {
                short horizontalFlags = (short) (gamepad.buttonFlags & ~0xc);
                gamepad.buttonFlags = horizontalFlags;
                double hatXValue = hatX;
                if (hatXValue < -0.5) {
                    gamepad.buttonFlags = (short) (horizontalFlags | 4);
                } else if (hatXValue > 0.5) {
                    gamepad.buttonFlags = (short) (horizontalFlags | 8);
                }
                short verticalFlags = (short) (gamepad.buttonFlags & ~3);
                gamepad.buttonFlags = verticalFlags;
                double hatYValue = hatY;
                if (hatYValue < -0.5) {
                    gamepad.buttonFlags = (short) (verticalFlags | 1);
                } else if (hatYValue > 0.5) {
                    gamepad.buttonFlags = (short) (verticalFlags | 2);
                }
            }
            gamepadHandler.sendGamepadState(gamepad);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        DialogUtil.showConfirmBackDialog(
                this, GameQueueManager.isPcGame(this.gameId) ? getString(R.string.confirm_quit_pc) : getString(R.string.confirm_quit_game),
                getString(R.string.confirm), getString(R.string.cancel), null, view -> stopGame(), null).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.capturePlayer.start(this.playUrl, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        InputDeviceManager.INSTANCE.listeners.remove(this);
        EventBus.getDefault().unregister(this);
        GameOverlayMenu menu = this.gameOverlayMenu;
        CountDownTimer timer = menu.countDownTimer;
        if (timer != null) {
            timer.cancel();
            menu.countDownTimer = null;
        }
        // Leaving without stopGame: no pending post may start the stream again, and it stops here.
        this.handler.removeCallbacksAndMessages(null);
        this.capturePlayer.stop();
    }

    @Override
    public void onRestartStream() {
        String url = this.playUrl = this.streamUrl + this.renderConfig.resolution + this.renderConfig.frameRateParam;
        this.capturePlayer.start(url, null);
    }

    @Override
    public void onToggle(boolean isDown, int keyCode) {
        Log.e("GamePlayActivity", keyCode + ":" + isDown);
        if (keyCode == 10000) {
            this.capturePlayer.sendMouseButton(isDown, (byte) 1);
        } else if (keyCode == 10001) {
            this.capturePlayer.sendMouseButton(isDown, (byte) 3);
        } else if (keyCode == 10004) {
            this.capturePlayer.sendMouseButton(isDown, (byte) 2);
        } else if (keyCode == 10002) {
            this.capturePlayer.sendMouseScroll('\u0001');
        } else if (keyCode == 10003) {
            this.capturePlayer.sendMouseScroll('\uffff');
        } else {
            this.capturePlayer.sendKeyboardEvent(keyCode, isDown);
        }
    }

    public final void stopGame() {
        GameUtils.sendCloseGameRequest();
        this.capturePlayer.stop();
        EventBus.getDefault().post(new QueueStatusEvent(0));
    }

    @Override
    public void onStatusChanged(Status status, String message) {
        int ordinal = status.ordinal();
        if (ordinal != 2) {
            if (ordinal == 3 || ordinal == 4 || ordinal == 5) {
                this.handler.post(() -> capturePlayer.start(playUrl, null));
            }
        } else {
            RenderData renderData = this.renderConfig.renderData;
            if (renderData != null) {
                this.capturePlayer.setRenderData(renderData);
            }
        }
    }

    @Override
    public void onNetworkDelay(int delay) {
        this.handler.post(() -> {
            GameOverlayMenu menu = this.gameOverlayMenu;
            menu.statusText.setText(delay + "ms");
            if (delay <= 50) {
                menu.statusText.setBackgroundResource(R.mipmap.icon_game_delay_green);
            } else if (delay <= 100) {
                menu.statusText.setBackgroundResource(R.mipmap.icon_game_delay_yellow);
            } else {
                menu.statusText.setBackgroundResource(R.mipmap.icon_game_delay_red);
            }
        });
    }

    @Override
    public void onModeChanged(Mode mode, boolean show) {
        // The remote side asks for the on-screen keyboard to be shown or hidden.
        this.handler.post(() -> {
            this.keyboardEnabled = show;
            if (show) {
                this.keyboardOverlay.expandPanels();
            } else {
                this.keyboardOverlay.collapsePanels();
            }
        });
    }

    @Override
    public void onOverlayVisibilityChanged(int visibility) {
        for (int index = 0; index < this.keyboardRoot.getChildCount(); index++) {
            View childAt = this.keyboardRoot.getChildAt(index);
            if (!(childAt instanceof YokaCaptureGLSurfaceView)) {
                childAt.setVisibility(visibility);
            }
        }
        if (View.GONE == visibility) {
            this.gameOverlayMenu.isShowKeyboard = false;
            return;
        }
        this.gameOverlayMenu.isShowKeyboard = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketRechargerRemindModel socketRechargerRemindModel) {
        long remainTime = socketRechargerRemindModel.mData.remainTime;
        if (remainTime == 0) {
            stopGame();
        } else if (remainTime == 300 || remainTime == 600 || remainTime == 900 || remainTime == 60) {
            Toast.makeText(this, getString(R.string.remain_time_tip, Long.valueOf(remainTime / 60)), Toast.LENGTH_LONG).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SwitchClientEvent switchClientEvent) {
        Activity activity = TopActivityHolder.getInstance().getActivity();
        AlertDialog dialog = DialogUtil.showKnowDialog(activity, activity.getString(R.string.game_switch_client),
                activity.getString(R.string.know), view -> {
                    EventBus.getDefault().post(new QueueStatusEvent(10));
                    finish();
                });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        this.capturePlayer.stop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketGameDurationModel gameDurationModel) {
        StringBuilder sb = new StringBuilder();
        if (this.isPlayingQueue) {
            sb.append(getString(R.string.switch_game_tip));
        }
        AlertDialog showKnowDialog = DialogUtil.showKnowDialog(this, sb.append("\n本次消耗时间："
                + gameDurationModel.data.gameDuration + "秒").toString(), getString(R.string.know), view -> finish());
        showKnowDialog.setCanceledOnTouchOutside(false);
        showKnowDialog.setCancelable(false);
        showKnowDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketRemainTimeModel socketRemainTimeModel) {
        long remainTime = socketRemainTimeModel.mData.remainTime;
        GameOverlayMenu menu = this.gameOverlayMenu;
        CountDownTimer timer = menu.countDownTimer;
        if (timer != null) {
            timer.cancel();
            menu.countDownTimer = null;
        }
        menu.remainingSeconds = remainTime;
        int hours = (int) (remainTime / 3600L);
        if (hours >= 72) {
            menu.remainingTimeView.setText(menu.mContext.getString(R.string.game_remain_time,
                    "    " + (hours / 24) + "天"));
        } else {
            menu.countDownTimer = new RemainingTimer(menu, remainTime * 1000L, 1000L);
            menu.countDownTimer.start();
        }
    }

    @Override
    public void onKeyboardConfigSelected(KeyBoardModel.KeyBoardBaseBean keyBoardBaseBean) {
        KeyboardViewFactory keyboardEditorView = ((HandleOverlayPresenter) this.presenter).keyboardFactory;
        if (keyBoardBaseBean != null) {
            if (keyboardEditorView.currentConfig == null) {
                keyboardEditorView.currentConfig = new KeyBoardModel.KeyBoardListBean();
            }
            if (keyBoardBaseBean instanceof KeyBoardModel.KeyBoardTextBean) {
                KeyBoardModel.KeyBoardTextBean textBean = (KeyBoardModel.KeyBoardTextBean) keyBoardBaseBean;
                keyboardEditorView.addTextKey(textBean);
                KeyBoardModel.KeyBoardListBean listBean = keyboardEditorView.currentConfig;
                if (listBean.textKeyList == null) {
                    listBean.textKeyList = new ArrayList<>();
                }
                keyboardEditorView.currentConfig.textKeyList.add(textBean);
            } else if (keyBoardBaseBean instanceof KeyBoardModel.KeyBoardMouseBean) {
                KeyBoardModel.KeyBoardMouseBean mouseBean = (KeyBoardModel.KeyBoardMouseBean) keyBoardBaseBean;
                keyboardEditorView.addMouseKey(mouseBean);
                KeyBoardModel.KeyBoardListBean listBean = keyboardEditorView.currentConfig;
                if (listBean.mouseKeyList == null) {
                    listBean.mouseKeyList = new ArrayList<>();
                }
                keyboardEditorView.currentConfig.mouseKeyList.add(mouseBean);
            } else if (keyBoardBaseBean instanceof KeyBoardModel.KeyBoardRockerBean) {
                KeyBoardModel.KeyBoardRockerBean rockerBean = (KeyBoardModel.KeyBoardRockerBean) keyBoardBaseBean;
                keyboardEditorView.addRockerKey(rockerBean);
                KeyBoardModel.KeyBoardListBean listBean = keyboardEditorView.currentConfig;
                if (listBean.rockerKeyList == null) {
                    listBean.rockerKeyList = new ArrayList<>();
                }
                keyboardEditorView.currentConfig.rockerKeyList.add(rockerBean);
            }
        }
    }

    @Override
    public void onTouchMove(float x, float y, int keyCode) {
        Log.e("GamePlayActivity", "keyCode:" + keyCode + ";x:" + x + ";y" + y);
        if (keyCode == 13107) {
            ControllerStateData state = this.inputState;
            state.leftStickX = (short) (int) (x * 32766.0F);
            state.leftStickY = (short) (int) (y * 32766.0F);
        } else if (keyCode == 17476) {
            ControllerStateData state2 = this.inputState;
            state2.rightStickX = (short) (int) (x * 32766.0F);
            state2.rightStickY = (short) (int) (y * 32766.0F);
        }
        sendControllerState();
    }

    @Override
    public void onStateChanged(boolean isDown, int keyCode) {
        Log.e("GamePlayActivity", "keyCode:" + keyCode + ";isDownEvent:" + isDown);
        if (keyCode == 4369) {
            this.inputState.leftTrigger = (byte) (isDown ? 255 : 0);
        } else if (keyCode == 8738) {
            this.inputState.rightTrigger = (byte) (isDown ? 255 : 0);
        } else if (isDown) {
            ControllerStateData state = this.inputState;
            state.buttons = (short) ((short) keyCode | state.buttons);
        } else {
            ControllerStateData state = this.inputState;
            state.buttons = (short) (~(short) keyCode & state.buttons);
        }
        sendControllerState();
    }

    public final void sendControllerState() {
        ControllerStateData state = this.inputState;
        this.capturePlayer.sendControllerInput(state.controllerNumber, state.activeGamepadMask, state.buttons,
                state.leftTrigger, state.rightTrigger, state.leftStickX, state.leftStickY,
                state.rightStickX, state.rightStickY);
    }

    @Override
    public void onInputDeviceChanged(PlayerEvent type, boolean present) {
        this.handler.post(() -> {
            int count = 0;
            for (InputDeviceManager.DeviceInfo entry : InputDeviceManager.INSTANCE.devices.values()) {
                if (entry.sourceType == InputDevice.SOURCE_KEYBOARD) {
                    count++;
                }
            }
            if (count == 1) {
                return;
            }
            this.keyboardEnabled = true;
            this.keyboardOverlay.expandPanels();
        });
    }

    @Override
    public void onAdjustScreen() {
        this.adjustTip.setVisibility(View.VISIBLE);
        this.adjustOverlay.setVisibility(View.VISIBLE);
        RenderOptions config = this.renderConfig;
        if (config.enabled) {
            config.enabled = false;
            config.backupData = this.capturePlayer.getRenderData();
        }
        this.renderConfig.renderData = this.capturePlayer.getRenderData();
        this.surfaceView.setOperationMode(OperationMode.ADJUST);
        onOverlayVisibilityChanged(View.GONE);
    }

    @Override
    public void onRestartGame(long remainingSeconds) {
        if (GameQueueManager.isPcGame(this.gameId)) {
            if (remainingSeconds > 600) {
                SocketManager.Holder.instance.send(SocketManager.ID_RESTART_COMPUTER, "");
                finish();
                return;
            }
            Toast.makeText(this, R.string.no_support_restart, Toast.LENGTH_SHORT).show();
            return;
        }
        GameUtils.sendSwitchGameRequest(this.gameId, GameQueueManager.instance.userStateBean.poolId);
        RenderData defaultRenderData = this.renderConfig.backupData;
        if (defaultRenderData != null) {
            this.capturePlayer.setRenderData(defaultRenderData);
            RenderOptions config = this.renderConfig;
            config.renderData = config.backupData;
        }
    }

    @Override
    public void onSensitivityChanged(float sensitivity) {
        this.surfaceView.setMouseSensitivity(sensitivity);
        this.renderConfig.mouseSensitivity = sensitivity;
    }

    @Override
    public void onHandlesCleared() {
        ((HandleOverlayPresenter) this.presenter).clearOverlay();
    }

    @Override
    public void onRequestSucceeded() {
        Toast.makeText(this, "自定义手柄保存成功！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onHandleConfigSelected(HandleModel.HandleBaseBean handleBaseBean) {
        HandleOverlayPresenter handlePresenter = (HandleOverlayPresenter) this.presenter;
        int id = this.gameId;
        HandleLayoutBuilder builder = handlePresenter.handleManager;
        if (handleBaseBean != null) {
            if (builder.handleBean == null) {
                builder.handleBean = new HandleModel.HandleBean();
                HandleModel.HandleListBean listBean = new HandleModel.HandleListBean();
                ArrayList<HandleModel.KeyBean> keyBeans = new ArrayList<>();
                ArrayList<HandleModel.DirectionBean> directionBeans = new ArrayList<>();
                ArrayList<HandleModel.RockerBean> rockerBeans = new ArrayList<>();
                listBean.keyList = keyBeans;
                listBean.directionList = directionBeans;
                listBean.rockerList = rockerBeans;
                HandleModel.HandleBean handleBean = builder.handleBean;
                handleBean.gameId = id;
                handleBean.handleListBean = listBean;
            }
            if (handleBaseBean instanceof HandleModel.KeyBean) {
                HandleModel.HandleListBean handleListBean = builder.handleBean.handleListBean;
                if (handleListBean.keyList == null) {
                    handleListBean.keyList = new ArrayList<>();
                }
                List<HandleModel.KeyBean> keyList = builder.handleBean.handleListBean.keyList;
                HandleModel.KeyBean keyBean = (HandleModel.KeyBean) handleBaseBean;
                keyList.add(keyBean);
                builder.addKeyButton(keyBean, builder.handleBean.handleListBean.keyList);
            } else if (handleBaseBean instanceof HandleModel.RockerBean) {
                HandleModel.HandleListBean handleListBean = builder.handleBean.handleListBean;
                if (handleListBean.rockerList == null) {
                    handleListBean.rockerList = new ArrayList<>();
                }
                List<HandleModel.RockerBean> rockerList = builder.handleBean.handleListBean.rockerList;
                HandleModel.RockerBean rockerBean = (HandleModel.RockerBean) handleBaseBean;
                rockerList.add(rockerBean);
                builder.addRockerStick(rockerBean, builder.handleBean.handleListBean.rockerList);
            } else if (handleBaseBean instanceof HandleModel.DirectionBean) {
                HandleModel.HandleListBean handleListBean = builder.handleBean.handleListBean;
                if (handleListBean.directionList == null) {
                    handleListBean.directionList = new ArrayList<>();
                }
                List<HandleModel.DirectionBean> directionList = builder.handleBean.handleListBean.directionList;
                HandleModel.DirectionBean directionBean = (HandleModel.DirectionBean) handleBaseBean;
                directionList.add(directionBean);
                builder.addDirectionPad(directionBean, builder.handleBean.handleListBean.directionList);
            }
        }
    }

    @Override
    public void onRequestFailed(int result, ApiError apiError) {
        switch (result) {
            case 1:
                Toast.makeText(this, "自定义手柄保存失败！" + apiError.message, Toast.LENGTH_SHORT).show();
                return;
            case 2:
                ((HandleOverlayPresenter) this.presenter).buildDefaultLayout(this.gameId);
                return;
            default:
                return;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.id_adjust_screen_delete) {
            this.capturePlayer.setRenderData(this.renderConfig.renderData);
            hideAdjustScreen();
        } else if (id == R.id.id_adjust_screen_reset) {
            this.capturePlayer.setRenderData(this.renderConfig.backupData);
            RenderOptions config = this.renderConfig;
            config.renderData = config.backupData;
        } else if (id == R.id.id_adjust_screen_select) {
            hideAdjustScreen();
            this.renderConfig.renderData = this.capturePlayer.getRenderData();
        } else if (id == R.id.id_keyboard) {
            if (this.keyboardEnabled) {
                this.keyboardEnabled = false;
                this.keyboardOverlay.collapsePanels();
            } else {
                this.keyboardEnabled = true;
                this.keyboardOverlay.expandPanels();
            }
        }
    }

    public final void hideAdjustScreen() {
        this.adjustTip.setVisibility(View.GONE);
        this.adjustOverlay.setVisibility(View.GONE);
        this.surfaceView.setOperationMode(OperationMode.COMMOMN);
        onOverlayVisibilityChanged(View.VISIBLE);
    }

    public static void launch(Context context, int gameId, SocketStartGameResponse.SocketStartGameIp socketStartGameIp) {
        Intent intent = new Intent(context, GamePlayActivity.class);
        intent.putExtra("game_id", gameId);
        intent.putExtra("select_ip", socketStartGameIp);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (context != null) {
            context.startActivity(intent);
        }
    }

    @Override
    public void onDismiss() {
        stopGame();
    }

    public void applyController(MyControllerBean controllerBean) {
        if (controllerBean == null) {
            return;
        }
        int controllerID = controllerBean.controllerID;
        if (controllerID < 0) {
            return;
        }
        int controllerType = controllerBean.controllerType;
        if (controllerType == 0) {
            ((HandleOverlayPresenter) this.presenter).requestConfig(controllerID, 1, 0);
        } else if (controllerType == 1) {
            ((HandleOverlayPresenter) this.presenter).fetchHandle(controllerID, 1, 0);
        }
    }

    public void handlePcAction(int action) {
        if (action != 1) {
            if (action != 2) {
                if (action != 3) {
                    return;
                }
            } else {
                ((HandleOverlayPresenter) this.presenter).clearOverlay();
            }
            ((HandleOverlayPresenter) this.presenter).saveCurrent();
            this.pcController.createView();
        } else {
            showConfigNameDialog(1, 0, "");
        }
    }

    public void handleGameMenu(int action) {
        switch (action) {
            case 10:
                showConfigNameDialog(0, 0, "");
                break;
            case 11:
                ((HandleOverlayPresenter) this.presenter).clearOverlay();
            case 12:
                ((HandleOverlayPresenter) this.presenter).saveCurrent();
                this.pcController.createView();
                break;
            default:
                break;
        }
    }

    public void applyControllerSlot(MyControllerBean controllerBean, int slot) {
        if (controllerBean == null) {
            return;
        }
        int controllerType = controllerBean.controllerType;
        if (controllerType == 0) {
            ((HandleOverlayPresenter) this.presenter).requestConfig(controllerBean.controllerID, slot, 1);
            this.keyboardEditor.showMenu();
            this.keyboardEditor.listener = action -> {
                switch (action) {
                    case 10:
                        if (slot == 0) {
                            showConfigNameDialog(0, 0, controllerBean.controllerName);
                            break;
                        }
                        if (slot == 1) {
                            showConfigNameDialog(0, controllerBean.controllerID, controllerBean.controllerName);
                        }
                        break;
                    case 11:
                        ((HandleOverlayPresenter) this.presenter).resetToBackup();
                        break;
                    case 12:
                        ((HandleOverlayPresenter) this.presenter).saveCurrent();
                        this.pcController.createView();
                        break;
                    default:
                        break;
                }
            };
        } else if (controllerType == 1) {
            ((HandleOverlayPresenter) this.presenter).fetchHandle(controllerBean.controllerID, slot, 1);
            this.handleEditor.showOverlay();
            this.handleEditor.stateListener = action -> {
                if (action != 1) {
                    if (action != 2) {
                        if (action == 3) {
                            ((HandleOverlayPresenter) this.presenter).onModeChanged(this.gameId, 3);
                            ((HandleOverlayPresenter) this.presenter).saveCurrent();
                            this.pcController.createView();
                        }
                    } else {
                        ((HandleOverlayPresenter) this.presenter).clearOverlay();
                        ((HandleOverlayPresenter) this.presenter).onModeChanged(this.gameId, 2);
                    }
                } else if (slot == 0) {
                    showConfigNameDialog(1, 0, controllerBean.controllerName);
                } else if (slot == 1) {
                    showConfigNameDialog(1, controllerBean.controllerID, controllerBean.controllerName);
                }
            };
        }
    }

    public final void saveConfigName(AlertDialog alertDialog, EditText editText, int type, int keyBoardID,
            HandleOverlayPresenter.CompletionCallback saveCallback) {
        String trim = editText.getText().toString().trim();
        if (TextUtils.isEmpty(trim)) {
            Toast.makeText(this, R.string.edit_name_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        alertDialog.dismiss();
        if (type == 0) {
            KeyboardViewFactory factory = ((HandleOverlayPresenter) this.presenter).keyboardFactory;
            KeyBoardProfile keyBoardProfile = new KeyBoardProfile();
            keyBoardProfile.keyBoardID = keyBoardID;
            keyBoardProfile.name = trim;
            keyBoardProfile.listBean = factory.currentConfig;
            ApiClient.InstanceHolder.INSTANCE.getAppApi().savePoolKeyboard(keyBoardProfile)
                    .enqueue(new PostControllerCallback(factory, saveCallback));
        } else if (type == 1) {
            HandleLayoutBuilder builder = ((HandleOverlayPresenter) this.presenter).handleManager;
            HandleSetting request = new HandleSetting();
            request.controllerID = keyBoardID;
            request.name = trim;
            HandleModel.HandleBean handleBean = builder.handleBean;
            if (handleBean != null) {
                request.handleList = handleBean.handleListBean;
            }
            ApiClient.InstanceHolder.INSTANCE.getAppApi().savePoolHandpad(request)
                    .enqueue(new CreateControllerCallback(builder, saveCallback));
        }
    }
}
