package com.calnelor.zennorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.net.packet.GameUtils;
import app.zennorio.gamequeue.GameQueueWindow;

import com.calnelor.zennorio.gameplay.GamePlayActivity;
import com.calnelor.zennorio.host.AppStart;
import com.calnelor.zennorio.host.BackendStandIn;
import com.calnelor.zennorio.host.ShadowYokaPlayer;
import com.calnelor.zennorio.host.SocketStandIn;
import com.calnelor.zennorio.service.WebSocketService;
import com.calnelor.zennorio.socket.response.SocketStartGameResponse;
import com.calnelor.zennorio.widget.GameKeyBoardTextView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The game-play screen as the queue opens it: the stream, what reaches the player, quality, stop, and the key editor. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowYokaPlayer.class)
public class GamePlayTest {

    private ServiceController<WebSocketService> service;
    private ActivityController<GamePlayActivity> screen;

    @BeforeClass
    public static void backend() {
        AppStart.backend();
    }

    @After
    public void cleanUp() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        QueueTest.socketDown(service);
        GameQueueWindow.getInstance().state.resetDefaults();
        QueueTest.logOut();
    }

    /** The play screen as the queue's start prompt opens it, with the address the server handed out, surface ready. */
    private ShadowYokaPlayer play(int gameId) {
        SocketStartGameResponse.SocketStartGameIp ip = new SocketStartGameResponse.SocketStartGameIp();
        ip.ip = SocketStandIn.LOCALHOST_IP;
        ip.port = SocketStandIn.streamPort;
        GamePlayActivity.launch(QueueTest.app(), gameId, ip);
        screen = Robolectric.buildActivity(GamePlayActivity.class, shadowOf(QueueTest.app()).getNextStartedActivity()).setup();
        ShadowYokaPlayer player = ShadowYokaPlayer.latest();
        player.attachSurface(1280, 720);
        assertTrue(AppStart.waitFor(() -> player.playing, 10000));
        return player;
    }

    private static void tap(View v) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 5, 5, 0));
        }
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    private static View popup() {
        return shadowOf(QueueTest.app()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void streamStartsAndKeysGamepadAndOnScreenKeysReachThePlayer() throws Exception {
        String token = QueueTest.logIn("13600003333");
        ShadowYokaPlayer player = play(0);
        assertEquals("udp://127.0.0.1:" + (SocketStandIn.streamPort + 8) + "?c=h264&token=" + token + "&s=1920x1080&vb=0&r=60",
                player.startedUrls.get(0));
        Activity activity = screen.get();

        // A physical key, as its USB HID usage; a gamepad's A button, as the gamepad flag 0x1000.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        assertTrue(player.sentOf("key").containsAll(Arrays.asList("key 4 down", "key 4 up")));
        long now = SystemClock.uptimeMillis();
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, 0, 0, 1, 0, 0,
                InputDevice.SOURCE_GAMEPAD));
        assertTrue(AppStart.waitFor(() -> !player.sentOf("controller").isEmpty(), 10000));
        assertEquals(4096, Integer.parseInt(player.sentOf("controller").get(0).split(" ")[3]));

        // The on-screen keyboard: open it, tap space.
        click(activity.getWindow().getDecorView(), R.id.id_keyboard);
        tap(activity.findViewById(R.id.id_space));
        assertTrue(player.sentOf("key").containsAll(Arrays.asList("key 44 down", "key 44 up")));
    }

    @Test
    public void qualityChangeRestartsTheStreamAndStopClosesTheGame() throws Exception {
        QueueTest.logIn("13600004444");
        service = QueueTest.socketUp();
        ShadowYokaPlayer player = play(0);
        Activity activity = screen.get();
        int closes = SocketStandIn.received(55).size();

        click(activity.getWindow().getDecorView(), R.id.id_more_setting);
        Dialog settings = ShadowDialog.getLatestDialog();
        click(settings.getWindow().getDecorView(), R.id.id_super_quality);
        click(settings.getWindow().getDecorView(), R.id.id_save_setting);
        assertTrue(AppStart.waitFor(() -> player.startedUrls.size() == 2, 10000));
        assertTrue(player.startedUrls.get(1).endsWith("&s=1920x1080&vb=8.0&r=60"));
        assertTrue(player.playing);
        assertEquals(0, player.stopCount);
        assertEquals(closes, SocketStandIn.received(55).size());

        click(activity.getWindow().getDecorView(), R.id.id_stop_connect);
        click(popup(), R.id.id_confirm);
        assertTrue(AppStart.waitFor(() -> SocketStandIn.received(55).size() == closes + 1, 10000));
        assertEquals(GameUtils.getPrefString(QueueTest.app(), "user_token", ""),
                SocketStandIn.received(55).get(closes).json().get("Token").getAsString());
        assertEquals(1, player.stopCount);
    }

    @Test
    public void keyEditorSavesTheLayoutAndTheNextLoadBringsItBack() throws Exception {
        QueueTest.logIn("13600005555");
        play(101);
        Activity activity = screen.get();
        ViewGroup overlay = activity.findViewById(R.id.id_keyboard_root);
        assertTrue(AppStart.waitFor(() -> keyWithCode(overlay, 44) != null, 10000));
        assertNull(keyWithCode(overlay, 10004));

        // Menu -> keys -> editor; add the middle mouse button; save.
        click(activity.getWindow().getDecorView(), R.id.id_show_hide_keyboard);
        click(popup(), R.id.id_setting_controller);
        click(activity.getWindow().getDecorView(), R.id.id_add_key);
        click(popup(), R.id.id_add_mouse);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.id_middle_wheel);
        ShadowDialog.getLatestDialog().dismiss();
        int saves = AppStart.backend().requests("user/keyboard/save").size();
        click(activity.getWindow().getDecorView(), R.id.id_save);
        assertTrue(AppStart.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        BackendStandIn.ReceivedRequest saved = AppStart.backend().requests("user/keyboard/save").get(saves);
        assertTrue(saved.body.contains("10004"));

        // The next play screen of this game loads the saved layout; its new key reaches the player.
        screen.pause().stop().destroy();
        ShadowYokaPlayer next = play(101);
        ViewGroup nextOverlay = screen.get().findViewById(R.id.id_keyboard_root);
        assertTrue(AppStart.waitFor(() -> keyWithCode(nextOverlay, 10004) != null, 10000));
        tap(keyWithCode(nextOverlay, 10004));
        assertTrue(next.sentOf("mouseButton").containsAll(Arrays.asList("mouseButton 2 down", "mouseButton 2 up")));
    }

    private static GameKeyBoardTextView keyWithCode(ViewGroup overlay, int code) {
        for (int i = 0; i < overlay.getChildCount(); i++) {
            View v = overlay.getChildAt(i);
            if (v instanceof GameKeyBoardTextView && ((GameKeyBoardTextView) v).scanCodeArray != null
                    && ((GameKeyBoardTextView) v).scanCodeArray.contains(code)) {
                return (GameKeyBoardTextView) v;
            }
        }
        return null;
    }
}
