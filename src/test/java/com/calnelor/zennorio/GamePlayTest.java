/*
 * Drives GamePlayActivity under Robolectric in a 640x360 dp configuration, with ShadowYokaPlayer
 * recording what the player is told (started URLs, input lines such as "key 4 down", playing
 * state, stop count). SocketStandIn and BackendStandIn answer the app's socket and HTTP calls and
 * record what they receive. Each test logs in through QueueTest and opens the screen with play(),
 * which launches it the way the queue does and waits until the shadow player plays. Tests then act
 * through clicks on the decor view, popups and dialogs, and through timed touches whose
 * main-looper idling lets hold-repeat work run. Helpers search the direct children of
 * id_keyboard_root for keys and gamepad buttons, and cleanUp undoes each test's screen, socket,
 * queue state and login.
 */
package com.calnelor.zennorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.controlconfig.HandleDirectionView;
import app.net.packet.GameUtils;
import app.player.core.view.MouseMode;
import app.zennorio.gamequeue.GameQueueWindow;

import com.calnelor.yokaplayer.view.CaptureSurfaceView;
import com.calnelor.yokaplayer.view.YokaCaptureGLSurfaceView;
import com.calnelor.yokaplayer.view.YokaCaptureSurfaceView;
import com.calnelor.zennorio.gameplay.GamePlayActivity;
import com.calnelor.zennorio.host.AppStart;
import com.calnelor.zennorio.host.BackendStandIn;
import com.calnelor.zennorio.host.ShadowYokaPlayer;
import com.calnelor.zennorio.host.SocketStandIn;
import com.calnelor.zennorio.service.WebSocketService;
import com.calnelor.zennorio.socket.response.SocketStartGameResponse;
import com.calnelor.zennorio.widget.ControllerGameHandleTextView;
import com.calnelor.zennorio.widget.GameKeyBoardTextView;
import com.calnelor.zennorio.widget.RockerView;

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

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The game-play screen as the queue opens it: the stream, what reaches the player, quality, stop, the key and gamepad
 * editors, and the PC controller list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp")
public class GamePlayTest {

    /**
     * Kept in fields so cleanUp can release what a test started; service stays null in tests that
     * never bring the socket up.
     */
    private ServiceController<WebSocketService> service;
    private ActivityController<GamePlayActivity> screen;

    /**
     * Brings up the backend once for the class, before any screen sends requests.
     */
    @BeforeClass
    public static void backend() {
        AppStart.backend();
    }

    /**
     * Runs after every test: the screen is destroyed first, then the socket service, then
     * GameQueueWindow's state, reached through getInstance and so shared between tests, is reset
     * to defaults, and the login is dropped last.
     */
    @After
    public void cleanUp() {
        // Null when the test never opened a screen or already destroyed it and cleared the field
        // itself.
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        QueueTest.socketDown(service);
        GameQueueWindow.getInstance().state.resetDefaults();
        QueueTest.logOut();
    }

    /** The play screen as the queue's start prompt opens it, with the address the server handed out, surface ready. */
    private ShadowYokaPlayer play(int gameId) {
        // The start address as the queue's start prompt receives it: localhost and SocketStandIn's
        // stream port.
        SocketStartGameResponse.SocketStartGameIp ip = new SocketStartGameResponse.SocketStartGameIp();
        ip.ip = SocketStandIn.LOCALHOST_IP;
        ip.port = SocketStandIn.streamPort;
        // launch only starts the activity from the app context; the started Intent is then taken
        // from the shadow application and built with setup, which runs it through create, start
        // and resume.
        GamePlayActivity.launch(QueueTest.app(), gameId, ip);
        screen = Robolectric.buildActivity(GamePlayActivity.class, shadowOf(QueueTest.app()).getNextStartedActivity()).setup();
        // The newest ShadowYokaPlayer is taken as this screen's player; playing is awaited, up to
        // 10 s, only after a 1280x720 surface is attached.
        ShadowYokaPlayer player = ShadowYokaPlayer.latest();
        player.attachSurface(1280, 720);
        assertTrue(AppStart.waitFor(() -> player.playing, 10000));
        return player;
    }

    /**
     * Down then up at (5, 5) with no time passing between them, unlike touch, which idles the main
     * looper after each event.
     */
    private static void tap(View v) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 5, 5, 0));
        }
    }

    /** One touch event at (x, y) on the view; then the given milliseconds pass. */
    private static void touch(View v, int action, float x, float y, long thenMs) {
        // Event time is the current uptime; idleFor then runs the main-looper tasks due within
        // thenMs, which is how a held key gets the time to repeat.
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(thenMs));
    }

    /**
     * Prefix match, so a pattern such as "controller 1 0 4096 " counts full controller lines
     * whatever axis values follow.
     */
    private static int count(List<String> sent, String line) {
        return (int) sent.stream().filter(s -> s.startsWith(line)).count();
    }

    /**
     * findViewById searches the whole tree under root, so the decor view reaches any view of the
     * window.
     */
    private static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    /**
     * The content of the latest PopupWindow Robolectric has tracked for the application, whichever
     * view showed it.
     */
    private static View popup() {
        return shadowOf(QueueTest.app()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void streamStartsAndKeysGamepadAndOnScreenKeysReachThePlayer() throws Exception {
        String token = QueueTest.logIn("13600003333");
        ShadowYokaPlayer player = play(0);
        // The expected URL uses the handed-out stream port plus 8, the login token, and the
        // default settings s=1920x1080, vb=0, r=60; the quality test compares its restart URL
        // against this one's ending.
        assertEquals("udp://127.0.0.1:" + (SocketStandIn.streamPort + 8) + "?c=h264&token=" + token + "&s=1920x1080&vb=0&r=60",
                player.startedUrls.get(0));
        Activity activity = screen.get();

        // A physical key, as its USB HID usage; a gamepad's A button, as the gamepad flag 0x1000.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        assertTrue(player.sentOf("key").containsAll(Arrays.asList("key 4 down", "key 4 up")));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0));
        assertTrue(player.sentOf("key").containsAll(Arrays.asList("key 39 down", "key 39 up")));
        long now = SystemClock.uptimeMillis();
        // The long constructor is needed to set SOURCE_GAMEPAD; its middle arguments give repeat
        // 0, meta state 0, device id 1, scan code 0 and flags 0.
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, 0, 0, 1, 0, 0,
                InputDevice.SOURCE_GAMEPAD));
        // Gamepad state reaches the player later than keys, so it is awaited; in "controller 1 0
        // 4096 ..." the field at index 3 is the button flags, 4096 being 0x1000.
        assertTrue(AppStart.waitFor(() -> !player.sentOf("controller").isEmpty(), 10000));
        assertEquals(4096, Integer.parseInt(player.sentOf("controller").get(0).split(" ")[3]));

        // The on-screen keyboard: open it, tap space.
        click(activity.getWindow().getDecorView(), R.id.id_keyboard);
        tap(activity.findViewById(R.id.id_space));
        assertTrue(player.sentOf("key").containsAll(Arrays.asList("key 44 down", "key 44 up")));

        // Leaving the screen without its stop button stops the stream too.
        screen.pause().stop().destroy();
        screen = null;
        assertFalse(player.playing);
    }

    /**
     * Builds each player view through the constructor layout inflation uses and sends mouse events
     * before any player is set; the scroll must be consumed, and with ABSOLUTE_EXTERN a hover must
     * resolve to the TYPE_NULL system pointer icon, which hides the pointer.
     */
    @Test
    public void playerViewsAreMadeAsALayoutMakesThemAndTakeTheMouseBeforeAPlayerIsSet() throws Exception {
        made(YokaCaptureSurfaceView.class);
        CaptureSurfaceView view = made(CaptureSurfaceView.class);
        view.mouseMode = MouseMode.ABSOLUTE_EXTERN;
        assertTrue(view.dispatchGenericMotionEvent(mouse(MotionEvent.ACTION_SCROLL)));
        view.dispatchGenericMotionEvent(mouse(MotionEvent.ACTION_HOVER_MOVE));
        assertEquals(PointerIcon.getSystemIcon(QueueTest.app(), PointerIcon.TYPE_NULL),
                view.onResolvePointerIcon(mouse(MotionEvent.ACTION_HOVER_MOVE), 0));
        assertTrue(made(YokaCaptureGLSurfaceView.class).dispatchGenericMotionEvent(mouse(MotionEvent.ACTION_SCROLL)));
    }

    /** A view as layout inflation makes it: its (Context, AttributeSet) constructor, here with no attributes. */
    private static <T extends View> T made(Class<T> cls) throws Exception {
        // getConstructor throws if the class lacks a public (Context, AttributeSet) constructor,
        // which fails the test.
        return cls.getConstructor(Context.class, AttributeSet.class).newInstance(QueueTest.app(), null);
    }

    /** A mouse event at (10, 10) with the wheel turned one step. */
    private static MotionEvent mouse(int action) {
        // Both the tool type mouse and SOURCE_MOUSE are set so the event reads as a mouse event
        // whichever of the two a view checks.
        MotionEvent.PointerProperties pointer = new MotionEvent.PointerProperties();
        pointer.toolType = MotionEvent.TOOL_TYPE_MOUSE;
        MotionEvent.PointerCoords at = new MotionEvent.PointerCoords();
        at.x = 10;
        at.y = 10;
        // An AXIS_VSCROLL value of 1 is one wheel step, which only matters for ACTION_SCROLL.
        at.setAxisValue(MotionEvent.AXIS_VSCROLL, 1);
        // Down and event time 0, one pointer, meta and button state 0, precision 1 on both axes,
        // device 0, edge flags 0, then the mouse source and flags 0.
        return MotionEvent.obtain(0, 0, action, 1, new MotionEvent.PointerProperties[]{pointer},
                new MotionEvent.PointerCoords[]{at}, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_MOUSE, 0);
    }

    @Test
    public void qualityChangeRestartsTheStreamAndStopClosesTheGame() throws Exception {
        QueueTest.logIn("13600004444");
        service = QueueTest.socketUp();
        ShadowYokaPlayer player = play(0);
        Activity activity = screen.get();
        // Messages under 55 already received, since earlier tests may have sent some; later counts
        // are compared to this base.
        int closes = SocketStandIn.received(55).size();

        click(activity.getWindow().getDecorView(), R.id.id_more_setting);
        Dialog settings = ShadowDialog.getLatestDialog();
        // Super quality and save restart the stream: a second started URL ending in vb=8.0, still
        // playing, no stop, and no message under 55.
        click(settings.getWindow().getDecorView(), R.id.id_super_quality);
        click(settings.getWindow().getDecorView(), R.id.id_save_setting);
        assertTrue(AppStart.waitFor(() -> player.startedUrls.size() == 2, 10000));
        assertTrue(player.startedUrls.get(1).endsWith("&s=1920x1080&vb=8.0&r=60"));
        assertTrue(player.playing);
        assertEquals(0, player.stopCount);
        assertEquals(closes, SocketStandIn.received(55).size());

        // The stop button asks for confirmation in a popup; confirming sends exactly one more
        // message under 55 whose Token is the saved user_token, and stops the player once.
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
        // Waits for game 101's layout to load with space (44); 10004, the code the middle-wheel
        // palette entry adds, is absent until added.
        assertTrue(AppStart.waitFor(() -> keyWithCode(overlay, 44) != null, 10000));
        assertNull(keyWithCode(overlay, 10004));

        // Menu -> keys -> editor; add the middle mouse button; save.
        click(activity.getWindow().getDecorView(), R.id.id_show_hide_keyboard);
        click(popup(), R.id.id_setting_controller);
        click(activity.getWindow().getDecorView(), R.id.id_add_key);
        click(popup(), R.id.id_add_mouse);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.id_middle_wheel);
        ShadowDialog.getLatestDialog().dismiss();
        // Saves made so far, so the request of this save is picked by index even when earlier
        // tests saved too.
        int saves = AppStart.backend().requests("user/keyboard/save").size();
        click(activity.getWindow().getDecorView(), R.id.id_save);
        // The save request completes later, so its success toast is awaited before the request is
        // read.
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

    @Test
    public void gamepadPressesReachThePlayerAndItsEditorExitRestoresTheSavedLayout() throws Exception {
        QueueTest.logIn("13600006666");
        ShadowYokaPlayer player = play(102);
        Activity activity = screen.get();
        // The manifest entry of the activity must declare landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
                activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).screenOrientation);
        View decor = activity.getWindow().getDecorView();
        ViewGroup overlay = activity.findViewById(R.id.id_keyboard_root);

        // Menu -> keys -> switch to the gamepad; its A button reaches the player as the gamepad flag 0x1000.
        click(decor, R.id.id_show_hide_keyboard);
        View menu = popup();
        click(menu, R.id.id_config_keyboard_text);
        assertTrue(AppStart.waitFor(() -> buttons(overlay, "A").size() == 1, 10000));
        tap(buttons(overlay, "A").get(0));
        // Tapping A sends its flag 4096, and the last controller line has zero buttons, the
        // release.
        assertTrue(player.sentOf("controller").contains("controller 1 0 4096 0 0 0 0 0 0"));
        assertTrue(player.sentOf("controller").get(player.sentOf("controller").size() - 1).startsWith("controller 1 0 0 "));

        // Editor: add a second X and save.
        click(menu, R.id.id_setting_controller);
        click(decor, R.id.id_add_key);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.id_x);
        ShadowDialog.getLatestDialog().dismiss();
        int saves = AppStart.backend().requests("user/handpad/save").size();
        click(decor, R.id.id_save);
        assertTrue(AppStart.waitFor(() -> "自定义手柄保存成功！".equals(ShadowToast.getTextOfLatestToast()), 10000));
        String saved = AppStart.backend().requests("user/handpad/save").get(saves).body;
        // The limit -1 keeps trailing empty pieces, so pieces minus one is the number of
        // occurrences; "aXbX" split on X gives "a", "b", "" and so two.
        assertEquals(2, saved.split("\"text\":\"X\"", -1).length - 1);
        assertEquals(2, buttons(overlay, "X").size());

        // Editor again: add a Y, close, exit without saving: the saved layout is back, not the edit nor the default.
        click(decor, R.id.id_show_hide_keyboard);
        click(popup(), R.id.id_setting_controller);
        click(decor, R.id.id_add_key);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.id_y);
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(2, buttons(overlay, "Y").size());
        click(decor, R.id.id_close_config);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.id_cancel);
        assertEquals(2, buttons(overlay, "X").size());
        assertEquals(1, buttons(overlay, "Y").size());

        // The next play screen of this game shows the saved layout; the editor's reset shows the default.
        screen.pause().stop().destroy();
        play(102);
        View nextDecor = screen.get().getWindow().getDecorView();
        ViewGroup nextOverlay = screen.get().findViewById(R.id.id_keyboard_root);
        assertTrue(AppStart.waitFor(() -> buttons(nextOverlay, "X").size() == 2, 10000));
        click(nextDecor, R.id.id_show_hide_keyboard);
        click(popup(), R.id.id_setting_controller);
        click(nextDecor, R.id.id_reset);
        assertTrue(AppStart.waitFor(() -> buttons(nextOverlay, "X").size() == 1, 10000));
    }

    @Test
    public void heldKeysRepeatOnceAndACancelledTouchReleasesThem() throws Exception {
        QueueTest.logIn("13600002121");
        ShadowYokaPlayer player = play(103);
        Activity activity = screen.get();
        View decor = activity.getWindow().getDecorView();
        ViewGroup overlay = activity.findViewById(R.id.id_keyboard_root);
        assertTrue(AppStart.waitFor(() -> keyWithCode(overlay, 44) != null, 10000));

        // Overlay key pressed, released and pressed again, held 1 s: one repeat; a cancelled touch releases it.
        View space = keyWithCode(overlay, 44);
        // Downs before this test's presses; the overlay key is the one with code 44.
        int downs = count(player.sent, "key 44 down");
        touch(space, MotionEvent.ACTION_DOWN, 5, 5, 0);
        touch(space, MotionEvent.ACTION_UP, 5, 5, 0);
        touch(space, MotionEvent.ACTION_DOWN, 5, 5, 1050);
        // Two presses give two downs and the 1050 ms hold one repeat, so three more in all; the
        // cancel then comes after a further second held.
        assertEquals(downs + 3, count(player.sent, "key 44 down"));
        touch(space, MotionEvent.ACTION_CANCEL, 5, 5, 1000);
        assertEquals("key 44 up", player.sent.get(player.sent.size() - 1));

        // The on-screen keyboard's enter key: a cancelled touch releases it too.
        click(decor, R.id.id_keyboard);
        // The on-screen keyboard's enter key; its cancelled touch must end with "key 88 up".
        touch(activity.findViewById(R.id.id_enter), MotionEvent.ACTION_DOWN, 5, 5, 0);
        touch(activity.findViewById(R.id.id_enter), MotionEvent.ACTION_CANCEL, 5, 5, 0);
        assertEquals("key 88 up", player.sent.get(player.sent.size() - 1));

        // The stick pushed left, back to the centre, and left again presses A (WASD) again.
        View stick = null;
        // The last RockerView child of the overlay is taken as the stick.
        for (int i = 0; i < overlay.getChildCount(); i++) {
            stick = overlay.getChildAt(i) instanceof RockerView ? overlay.getChildAt(i) : stick;
        }
        int lefts = count(player.sent, "key 4 down");
        // Touching at x 0 at half height pushes the stick left, x at half the width brings it back
        // to the centre, and x 0 again pushes left once more, so two more downs of key 4.
        float middle = stick.getHeight() / 2f;
        touch(stick, MotionEvent.ACTION_DOWN, 0, middle, 0);
        touch(stick, MotionEvent.ACTION_MOVE, stick.getWidth() / 2f, middle, 0);
        touch(stick, MotionEvent.ACTION_MOVE, 0, middle, 0);
        touch(stick, MotionEvent.ACTION_UP, 0, middle, 0);
        assertEquals(lefts + 2, count(player.sent, "key 4 down"));

        // The gamepad: A and the pad's left each pressed, released, pressed again and held 1 s repeat once,
        // and a cancelled touch releases them and stops the repeats.
        click(decor, R.id.id_show_hide_keyboard);
        click(popup(), R.id.id_config_keyboard_text);
        assertTrue(AppStart.waitFor(() -> buttons(overlay, "A").size() == 1, 10000));
        View padLeft = null;
        for (int i = 0; i < overlay.getChildCount(); i++) {
            // HandleDirectionView exposes leftClick, the view for the pad's left part.
            padLeft = overlay.getChildAt(i) instanceof HandleDirectionView ? ((HandleDirectionView) overlay.getChildAt(i)).leftClick : padLeft;
        }
        for (View button : new View[]{buttons(overlay, "A").get(0), padLeft}) {
            // The pad's left sends flag 4 and A sends 4096; the trailing space keeps 4 from
            // matching 4096.
            String pressed = "controller 1 0 " + (button == padLeft ? 4 : 4096) + " ";
            int presses = count(player.sent, pressed);
            touch(button, MotionEvent.ACTION_DOWN, 5, 5, 0);
            touch(button, MotionEvent.ACTION_UP, 5, 5, 0);
            touch(button, MotionEvent.ACTION_DOWN, 5, 5, 1050);
            assertEquals(presses + 3, count(player.sent, pressed));
            // After the cancel, one more second of idling must send nothing, and the last line
            // must carry zero buttons, so the repeat has stopped and the button is released.
            touch(button, MotionEvent.ACTION_CANCEL, 5, 5, 0);
            int sent = player.sent.size();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            assertEquals(sent, player.sent.size());
            assertTrue(player.sent.get(sent - 1).startsWith("controller 1 0 0 "));
        }
    }

    @Test
    public void pcControllerListSavesUsesRenamesAndDeletesButKeepsTheOneInUse() throws Exception {
        QueueTest.logIn("13600007777");
        ShadowYokaPlayer player = play(0);
        View decor = screen.get().getWindow().getDecorView();
        ViewGroup overlay = screen.get().findViewById(R.id.id_keyboard_root);

        // Two new keyboard controllers: "wheel" with the middle mouse button, "left" with the left one.
        saveNewKeyboard(decor, null, R.id.id_middle_wheel, "wheel");
        saveNewKeyboard(decor, "wheel", R.id.id_left_mouse, "left");

        // Use "wheel": its key is on screen and reaches the player.
        openControllerList(decor, "wheel").performClick();
        click(decor, R.id.id_use_controller);
        assertTrue(AppStart.waitFor(() -> keyWithCode(overlay, 10004) != null, 10000));
        assertNull(keyWithCode(overlay, 10000));
        tap(keyWithCode(overlay, 10004));
        assertTrue(player.sentOf("mouseButton").containsAll(Arrays.asList("mouseButton 2 down", "mouseButton 2 up")));

        // Rename "left" to "right"; the list loaded again shows the new name.
        click(openControllerList(decor, "left"), R.id.id_more);
        click(popup(), R.id.id_reset_name);
        View nameDialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) nameDialog.findViewById(R.id.id_input_keyboard_name)).setText("right");
        click(nameDialog, R.id.id_save);
        assertTrue(AppStart.waitFor(() -> rowOf(decor, "right") != null, 10000));
        click(decor, R.id.id_close);
        openControllerList(decor, "right");
        assertNull(rowOf(decor, "left"));

        // "wheel" is in use and stays; "right" goes, also from the list loaded again.
        deleteRow(decor, "wheel");
        assertTrue(AppStart.waitFor(() -> "正在使用，删除失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
        deleteRow(decor, "right");
        assertTrue(AppStart.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertNull(rowOf(decor, "right"));
        click(decor, R.id.id_close);
        openControllerList(decor, "wheel");
        assertNull(rowOf(decor, "right"));
    }

    /** Menu -> select controller: the PC controller panel on its "mine" page, once the row with this name shows. */
    private static View openControllerList(View decor, String row) {
        click(decor, R.id.id_show_hide_keyboard);
        click(popup(), R.id.id_config_keyboard_text);
        if (row == null) {
            assertTrue(AppStart.waitFor(() -> decor.findViewById(R.id.id_show_image) != null
                    && decor.findViewById(R.id.id_show_image).isShown(), 10000));
            return null;
        }
        assertTrue(AppStart.waitFor(() -> rowOf(decor, row) != null, 10000));
        return rowOf(decor, row);
    }

    /** Controller list -> add mine -> keyboard; one mouse key from the palette; save under the name. */
    private static void saveNewKeyboard(View decor, String shownRow, int mouseKey, String name) {
        openControllerList(decor, shownRow);
        // With no rows the empty-list view id_show_image starts the new controller; with rows,
        // id_add_my does.
        click(decor, shownRow == null ? R.id.id_show_image : R.id.id_add_my);
        click(decor, R.id.id_select_keyboard);
        click(decor, R.id.id_add_key);
        click(popup(), R.id.id_add_mouse);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), mouseKey);
        ShadowDialog.getLatestDialog().dismiss();
        click(decor, R.id.id_save);
        View nameDialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) nameDialog.findViewById(R.id.id_input_keyboard_name)).setText(name);
        click(nameDialog, R.id.id_save);
        assertTrue(AppStart.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Cleared so the next call's wait sees a new save toast, not this one's matching text.
        ShadowToast.reset();
    }

    private static void deleteRow(View decor, String name) {
        // The row's more button, then delete in its popup, then confirm in a dialog; the outcome
        // toast is left to the caller.
        click(rowOf(decor, name), R.id.id_more);
        click(popup(), R.id.id_delete);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.id_confirm);
    }

    /** The shown controller row with this name, or null. */
    private static View rowOf(View v, String name) {
        // Depth-first; only a shown TextView with id_name and this exact text matches, so rows on
        // hidden pages are skipped, and its parent, the row, is returned.
        if (v.isShown() && v.getId() == R.id.id_name && name.contentEquals(((TextView) v).getText())) {
            return (View) v.getParent();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View row = rowOf(((ViewGroup) v).getChildAt(i), name);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }

    /** The gamepad buttons on the overlay with this label. */
    private static List<View> buttons(ViewGroup overlay, String text) {
        // Only direct children of the overlay are checked, and only ControllerGameHandleTextView
        // ones; a label can match several buttons.
        List<View> found = new ArrayList<>();
        for (int i = 0; i < overlay.getChildCount(); i++) {
            View v = overlay.getChildAt(i);
            if (v instanceof ControllerGameHandleTextView && text.contentEquals(((TextView) v).getText())) {
                found.add(v);
            }
        }
        return found;
    }

    /**
     * The first direct child GameKeyBoardTextView whose scanCodeArray holds the code; keys with no
     * array are skipped, and null means none.
     */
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
