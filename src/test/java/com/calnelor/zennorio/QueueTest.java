package com.calnelor.zennorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.net.api.ApiClient;
import app.net.api.LoginApi;
import app.net.packet.GameUtils;
import app.ui.ObjectCopier;
import app.util.DialogUtil;
import app.util.NetworkMonitor;
import app.zennorio.gamequeue.DraggableWindow;
import app.zennorio.gamequeue.GameQueueManager;
import app.zennorio.gamequeue.GameQueueWindow;

import com.calnelor.zennorio.gameplay.GamePlayActivity;
import com.calnelor.zennorio.host.AppStart;
import com.calnelor.zennorio.host.BackendStandIn;
import com.calnelor.zennorio.host.SocketStandIn;
import com.calnelor.zennorio.http.bean.PCBean;
import com.calnelor.zennorio.main.MainActivity;
import com.calnelor.zennorio.main.MainPCFragment;
import com.calnelor.zennorio.main.OperatorFragment;
import com.calnelor.zennorio.main.PCSelectActivity;
import com.calnelor.zennorio.service.WebSocketService;
import com.calnelor.zennorio.socket.response.SocketStartGameResponse;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.function.IntUnaryOperator;
import java.util.function.Predicate;

/** Queuing a cloud PC from the PC page over the socket, the floating queue window, and the pushes it rests on. */
@RunWith(RobolectricTestRunner.class)
public class QueueTest {

    /**
     * The current test's socket service, kept for cleanUp; it stays null when a test never calls
     * socketUp, and socketDown then does nothing.
     */
    private ServiceController<WebSocketService> service;

    @BeforeClass
    public static void backend() {
        AppStart.backend();
    }

    @Before
    public void freshStart() {
        // As in a new process: overlays allowed (the user granted them), no dialog open, no floating window made with an
        // earlier test's Application and window manager, the PC list still to load.
        ShadowSettings.setCanDrawOverlays(true);
        DialogUtil.dialogShowing = false;
        DraggableWindow.instance = null;
        GameQueueWindow.instance = null;
        ObjectCopier.INSTANCE.setNeedLoadObnoDexDada(true);
    }

    @After
    public void cleanUp() {
        if (SocketStandIn.getUserState() != 0) {
            GameUtils.sendCloseGameRequest();
            AppStart.waitFor(() -> SocketStandIn.getUserState() == 0, 10000);
        }
        // Maintenance goes back to 0 even when a test stopped before resetting it.
        SocketStandIn.maintain(0);
        socketDown(service);
        // If the start prompt is still open, it is dismissed and its countdown callback taken off
        // the window's handler, so it cannot fire into the next test.
        GameQueueWindow window = GameQueueWindow.getInstance();
        if (window.queueDialog != null) {
            window.queueDialog.dismiss();
            window.handler.removeCallbacks(window.countdownRunnable);
        }
        window.removeFromWindow();
        SocketStandIn.setTimeLeft(7200);
        waiting(0);
        ShadowSettings.setCanDrawOverlays(false);
        // Runs after the socket is down, so no push handled during the logout can act on a live
        // connection.
        logOut();
    }

    static void logOut() {
        // commit writes synchronously, so the next test's launch already sees a logged-out user.
        app().getSharedPreferences("cloud_game_pref", 0).edit().remove("user_token").remove("user_phone")
                .remove("user_id").remove("user_cert").remove("cert_switch_open").remove("attach_wechat_tip").commit();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs in through the login API and saves the result as the login screen does; the WeChat tip was seen. */
    static String logIn(String phone) throws Exception {
        // The app's start-up report (sent logged out) is answered first, as it is before a user can log in.
        assertTrue(AppStart.waitFor(() -> !ShadowLog.getLogsForTag("SendOpenAPPInfoUtil").isEmpty(), 10000));
        LoginApi api = ApiClient.InstanceHolder.INSTANCE.getAuthApi();
        api.sendVerifyCode(phone).execute();
        ObjectCopier.INSTANCE.saveUserInfoAfterLoginOrBinding(app(),
                api.verifyRegisterCode(phone, BackendStandIn.verifyCodeFor(phone)).execute().body().mData);
        // Real-name certified, as RealCertActivity records it (queuing asks for it when the switch is on).
        assertEquals(1, api.submitRealCert("张三", "110101199001011234").execute().body().mData.status);
        GameUtils.savePrefBoolean(app(), "user_cert", true);
        GameUtils.savePrefBoolean(app(), "attach_wechat_tip", true);
        // Returns the token just saved; tests compare it with the Token the socket requests carry.
        return GameUtils.getPrefString(app(), "user_token", "");
    }

    /** Network up, socket service run (as the main screen or NetworkMonitor starts it), app authenticated. */
    static ServiceController<WebSocketService> socketUp() {
        // Marks the network as up directly, since the service runs only with a network.
        NetworkMonitor.INSTANCE.connected = true;
        // Uses the start intent the main screen already queued, if any; otherwise
        // startWebSocketService is called to queue one, so getNextStartedService below has an
        // intent to build from.
        if (shadowOf(app()).peekNextStartedService() == null) {
            WebSocketService.startWebSocketService();
        }
        int asked = SocketStandIn.received(60).size();
        ServiceController<WebSocketService> s = Robolectric.buildService(WebSocketService.class,
                shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
        assertTrue(AppStart.waitFor(() -> SocketStandIn.received(60).size() > asked && GameQueueManager.instance.authenticated
                && GameQueueManager.instance.remainTime == SocketStandIn.getTimeLeft(), 10000));
        return s;
    }

    /** Closes the socket once all the server sent is handled: a pending main-thread event would stall EventBus. */
    static void socketDown(ServiceController<WebSocketService> s) {
        if (s != null) {
            SocketStandIn.setTimeLeft(SocketStandIn.getTimeLeft() + 1);
            GameUtils.sendRemainTimeRequest();
            AppStart.waitFor(() -> GameQueueManager.instance.remainTime == SocketStandIn.getTimeLeft(), 10000);
            // Disconnects before destroying the service, so the service is not torn down with the
            // socket still open.
            WebSocketService.disconnectSocket();
            s.destroy();
        }
    }

    /** The main screen of a logged-in user, its PC shown. */
    private static Activity pcPage(String phone) throws Exception {
        logIn(phone);
        Activity main = AppStart.launch();
        TextView name = main.findViewById(R.id.id_pc_name);
        // The PC name fills in only after the pool list loads, so a non-empty name means the page
        // is ready to be clicked.
        assertTrue(AppStart.waitFor(() -> name.getText().length() > 0, 10000));
        return main;
    }

    /** Other users waiting in each of the server's pools. */
    private static void waiting(int users) {
        // Sets the same count for pools 1 to 3; pickPc reads the pool ids as integers and expects
        // a length for each of them.
        for (String pool : new String[]{"1", "2", "3"}) {
            SocketStandIn.setQueueLength(pool, users);
        }
    }

    private static TextView dialogView(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails here if the latest dialog has already closed, rather than later on a view lookup.
        assertTrue(d.isShowing());
        return d.findViewById(id);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The PC page queues its PC; returns once the floating window shows the queue. */
    private static GameQueueWindow queuePc(Activity main) {
        main.findViewById(R.id.id_pc_status).performClick();
        GameQueueWindow window = GameQueueWindow.getInstance();
        // The window counts as queued once its root view is attached and queueStatus is 1.
        assertTrue(AppStart.waitFor(() -> window.rootView.getParent() != null && window.queueStatus == 1, 10000));
        return window;
    }

    /** The PC page queues its PC and the start prompt enters it; returns once the window shows it running. */
    private static GameQueueWindow enterPc(Activity main) {
        main.findViewById(R.id.id_pc_status).performClick();
        GameQueueWindow window = GameQueueWindow.getInstance();
        assertTrue(AppStart.waitFor(() -> window.queueDialog != null && window.queueDialog.isShowing(), 10000));
        window.queueDialog.findViewById(R.id.id_confirm).performClick();
        assertTrue(AppStart.waitFor(() -> window.queueStatus == 10, 10000));
        return window;
    }

    /**
     * Opens the PC selector from the PC page and waits until each row of its tab shows the queue length the server
     * gives the row's pool (by pool number); then taps the first PC that fits and hands the pick back to the page as
     * Android would. Returns the PC picked.
     */
    private static PCBean pickPc(Activity main, IntUnaryOperator queueLen, Predicate<PCBean> fits) throws Exception {
        main.findViewById(R.id.id_pc_change).performClick();
        // Robolectric records the selector's start intent without running it, so the selector is
        // built by hand from that intent.
        Intent ask = shadowOf(app()).getNextStartedActivity();
        PCSelectActivity select = Robolectric.buildActivity(PCSelectActivity.class, ask).setup().get();
        OperatorFragment tab = (OperatorFragment) select.fragments.get(select.viewPager.getCurrentItem());
        // Each pass lays out the selector so the RecyclerView creates row holders. A row matches
        // only when its queue text equals pc_line_number_with_login formatted with queueLen of its
        // pool, e.g. 51 for the queued pool and 50 for the others. More than one PC is required so
        // that a different one can be picked.
        assertTrue(AppStart.waitFor(() -> {
            MainScreensTest.layout(select);
            for (int i = 0; i < tab.pcList.size(); i++) {
                RecyclerView.ViewHolder row = tab.recyclerView.findViewHolderForAdapterPosition(i);
                int len = queueLen.applyAsInt(Integer.parseInt(tab.pcList.get(i).getPoolId()));
                if (row == null || !app().getString(R.string.pc_line_number_with_login, len)
                        .contentEquals(((TextView) row.itemView.findViewById(R.id.id_pc_queue)).getText())) {
                    return false;
                }
            }
            return tab.pcList.size() > 1;
        }, 10000));
        // findFirst().get() throws if no listed PC fits, which fails the test.
        PCBean pick = tab.pcList.stream().filter(fits).findFirst().get();
        tab.recyclerView.findViewHolderForAdapterPosition(tab.pcList.indexOf(pick)).itemView.performClick();
        // Hands the selector's result code and intent to the main activity as its activity result.
        shadowOf(main).receiveResult(ask, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        return pick;
    }

    @Test
    public void startButtonQueuesThePcCountsDownAndEntersThenTheWindowClosesTheGame() throws Exception {
        Activity main = pcPage("13700001111");
        service = socketUp();
        // Two other users wait in every pool, so the window first shows a queue position.
        waiting(2);
        main.findViewById(R.id.id_pc_status).performClick();

        // The start button sends a type-49 message carrying GameID 0 and the saved token.
        assertTrue(AppStart.waitFor(() -> !SocketStandIn.received(49).isEmpty(), 10000));
        JsonObject queue = SocketStandIn.received(49).get(0).json();
        assertEquals(0, queue.get("GameID").getAsInt());
        assertEquals(GameUtils.getPrefString(app(), "user_token", ""), queue.get("Token").getAsString());

        // The floating window appears and follows the countdown 3, 2, 1.
        GameQueueWindow window = GameQueueWindow.getInstance();
        // With waiting(2), the queue text is current_queu_number formatted with 2.
        assertTrue(AppStart.waitFor(() -> window.rootView.getParent() != null && window.queueStatus == 1
                && app().getString(R.string.current_queu_number, 2).contentEquals(window.queueText.getText()), 10000));
        assertEquals(((TextView) main.findViewById(R.id.id_pc_name)).getText().toString(), window.gameNameView.getText().toString());

        // The turn comes: the start prompt, then the play screen with the server's address.
        assertTrue(AppStart.waitFor(() -> window.queueDialog != null && window.queueDialog.isShowing(), 10000));
        window.queueDialog.findViewById(R.id.id_confirm).performClick();
        Intent play = shadowOf(app()).getNextStartedActivity();
        assertEquals(GamePlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(0, play.getIntExtra("game_id", -1));
        assertEquals(SocketStandIn.LOCALHOST_IP, ((SocketStartGameResponse.SocketStartGameIp) play.getSerializableExtra("select_ip")).ip);

        // Running: the window's button stops the game after a confirmation; the server reports the time used.
        assertTrue(AppStart.waitFor(() -> window.queueStatus == 10, 10000));
        // Counts type-55 messages before stopping, so the assertion below proves exactly one close
        // is sent.
        int closes = SocketStandIn.received(55).size();
        assertEquals(app().getString(R.string.stop), window.cancelButton.getText().toString());
        window.cancelButton.performClick();
        assertEquals(app().getString(R.string.confirm_quit_pc), dialogView(R.id.id_title).getText().toString());
        dialogView(R.id.id_confirm).performClick();
        assertTrue(AppStart.waitFor(() -> SocketStandIn.getUserState() == 0, 10000));
        assertEquals(closes + 1, SocketStandIn.received(55).size());
        // The window's root view is detached once the game closes.
        assertNull(window.rootView.getParent());
        assertTrue(AppStart.waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
                && dialogView(R.id.id_title).getText().toString().startsWith("本次消耗时间："), 10000));
    }

    @Test
    public void idleTimeoutAsksOnceInItsLastMinuteThenClosesTheGameOnce() throws Exception {
        Activity main = pcPage("13700002222");
        service = socketUp();
        enterPc(main);
        // Counts toasts before idling, so exactly one new toast can be asserted.
        int toasts = ShadowToast.shownToastCount();
        // Ten minutes with the game running and the user outside its screen.
        MainScreensTest.idleFor(600000);
        // Across all dialogs shown during the ten minutes, exactly one has this cancel label, so
        // the prompt appears once.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.id_cancel) instanceof TextView
                && "继续游戏".contentEquals(((TextView) d.findViewById(R.id.id_cancel)).getText())).count());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(app().getString(R.string.game_no_operation), ShadowToast.getTextOfLatestToast());
        assertTrue(AppStart.waitFor(() -> SocketStandIn.getUserState() == 0, 10000));
    }

    @Test
    public void maintenanceDuringTheGameShowsItsNoticeOnTheScreenShownFiveMinutesLater() throws Exception {
        Activity main = pcPage("13700002222");
        service = socketUp();
        enterPc(main);
        SocketStandIn.maintain(1);
        assertTrue(AppStart.waitFor(() -> app().getString(R.string.maintain_tip).equals(ShadowToast.getTextOfLatestToast()), 10000));
        SocketStandIn.maintain(0);
        // Within the five minutes the user goes to the play screen and the main screen is closed.
        ActivityController<GamePlayActivity> play = Robolectric.buildActivity(GamePlayActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup();
        main.finish();
        MainScreensTest.idleFor(300000);
        // MainScreensTest.dialog finds the shown dialog by its summary text.
        Dialog notice = MainScreensTest.dialog(R.id.id_summary, "服务器维护中，请稍后再来");
        assertTrue(notice.isShowing());
        Context owner = notice.getContext();
        // The dialog's context may be wrapped; unwrapping base contexts until an Activity is
        // reached shows which screen owns it, which must be the play screen, not the finished main
        // screen.
        while (!(owner instanceof Activity)) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        assertSame(play.get(), owner);
        notice.findViewById(R.id.id_confirm).performClick();
        assertTrue(play.get().isFinishing());
        // Completes the play screen's lifecycle so it does not outlive the test.
        play.pause().stop().destroy();
    }

    @Test
    public void pcSelectorShowsEachPoolsQueueLengthAndItsPickComesBackToThePcPage() throws Exception {
        Activity main = pcPage("13700001111");
        service = socketUp();
        // Queue lengths 11, 12 and 13 for pools 1 to 3 let pickPc tell each row's pool from its
        // number.
        for (int pool = 1; pool <= 3; pool++) {
            SocketStandIn.setQueueLength(String.valueOf(pool), 10 + pool);
        }
        String shown = text(main, R.id.id_pc_name);
        // Picks a PC other than the one shown, so the page's change is visible.
        PCBean picked = pickPc(main, pool -> 10 + pool, pc -> !pc.getName().equals(shown));
        assertEquals(picked.getName(), text(main, R.id.id_pc_name));
        // The page's line text shows the picked PC's queue length with the same format string.
        assertEquals(app().getString(R.string.pc_line_number_with_login, picked.getQueueLen()), text(main, R.id.id_line));
    }

    @Test
    public void savedPcNoLongerListedGivesWayToTheShortestQueue() throws Exception {
        // A hand pick saved earlier whose pool the server no longer lists.
        GameUtils.savePrefString(app(), "user_select_pc_pool_id", "99");
        try {
            logIn("13700001111");
            service = socketUp();
            MainActivity main = (MainActivity) AppStart.launch();
            MainPCFragment page = (MainPCFragment) main.fragments.get(0);
            // The page clears the saved pool id once the server's list lacks it, and then shows
            // its smartPC.
            assertTrue(AppStart.waitFor(() -> GameUtils.getPrefString(app(), "user_select_pc_pool_id", "").isEmpty(), 10000));
            assertEquals(page.smartPC.getName(), text(main, R.id.id_pc_name));
        } finally {
            // Clears the saved pick even when the test fails, so later tests start from the
            // shortest-queue choice.
            GameUtils.savePrefString(app(), "user_select_pc_pool_id", "");
        }
    }

    @Test
    public void pcPickedWhileQueuedSwitchesTheQueueToIt() throws Exception {
        Activity main = pcPage("13700001111");
        service = socketUp();
        // Fifty users in each pool keep the user waiting, so the queue is still open when the pick
        // happens.
        waiting(50);
        GameQueueWindow window = queuePc(main);
        String queued = GameQueueManager.instance.getPoolId();

        // The selector counts the user in the queued pool.
        PCBean picked = pickPc(main, pool -> String.valueOf(pool).equals(queued) ? 51 : 50, pc -> !pc.getPoolId().equals(queued));
        // Counts type-52 messages before confirming, so the new one can be read at index switches.
        int switches = SocketStandIn.received(52).size();
        assertTrue(AppStart.waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
                && "是否切换".contentEquals(dialogView(R.id.id_title).getText()), 10000));
        dialogView(R.id.id_confirm).performClick();
        assertTrue(AppStart.waitFor(() -> SocketStandIn.received(52).size() > switches
                && picked.getPoolId().equals(GameQueueManager.instance.getPoolId()), 10000));
        // The switch request carries GameID 0 and the picked pool id.
        JsonObject request = SocketStandIn.received(52).get(switches).json();
        assertEquals(0, request.get("GameID").getAsInt());
        assertEquals(picked.getPoolId(), request.get("PoolID").getAsString());
        assertTrue(AppStart.waitFor(() -> picked.getName().contentEquals(window.gameNameView.getText()) && window.queueStatus == 1, 10000));
        assertEquals(picked.getName(), text(main, R.id.id_pc_name));
    }

    @Test
    public void kickedOutTheUserIsLoggedOutAndTheWindowGoes() throws Exception {
        Activity main = pcPage("13700001111");
        service = socketUp();
        waiting(50);
        GameQueueWindow window = queuePc(main);

        // After a kick, the app logs the user out, detaches the window and shows
        // account_reset_login.
        SocketStandIn.kick();
        assertTrue(AppStart.waitFor(() -> !GameUtils.isLoggedIn(app()), 10000));
        assertNull(window.rootView.getParent());
        assertEquals(app().getString(R.string.account_reset_login), dialogView(R.id.id_title).getText().toString());

        // Back in, so that the clean-up can end the queue the server still holds.
        logIn("13700001111");
        // The old service is destroyed before socketUp, which then waits for a fresh
        // authentication with the new token that cleanUp's close request relies on.
        service.destroy();
        service = socketUp();
    }

    @Test
    public void windowButtonCancelsTheQueue() throws Exception {
        Activity main = pcPage("13700001111");
        service = socketUp();
        waiting(50);
        main.findViewById(R.id.id_pc_status).performClick();
        GameQueueWindow window = GameQueueWindow.getInstance();
        assertTrue(AppStart.waitFor(() -> window.rootView.getParent() != null && window.queueStatus == 1, 10000));

        // Counts type-56 messages before cancelling; exactly one more must arrive, carrying the
        // saved user_id as UserID.
        int cancels = SocketStandIn.received(56).size();
        window.cancelButton.performClick();
        assertEquals(app().getString(R.string.cancel_queue), dialogView(R.id.id_title).getText().toString());
        dialogView(R.id.id_confirm).performClick();
        assertTrue(AppStart.waitFor(() -> SocketStandIn.getUserState() == 0, 10000));
        assertEquals(cancels + 1, SocketStandIn.received(56).size());
        assertEquals(GameUtils.getPrefLong(app(), "user_id", 0L),
                SocketStandIn.received(56).get(cancels).json().get("UserID").getAsLong());
        assertNull(window.rootView.getParent());
    }

    @Test
    public void tooLittleRemainingTimeRefusesTheStart() throws Exception {
        // 300 s left is not enough (more than 5 minutes are needed); the socket reports it as it connects.
        SocketStandIn.setTimeLeft(300);
        Activity main = pcPage("13700003333");
        service = socketUp();
        // Counts type-49 messages before the click; an equal count afterwards proves no queue
        // request was sent.
        int queued = SocketStandIn.received(49).size();
        main.findViewById(R.id.id_pc_status).performClick();
        assertTrue(AppStart.waitFor(() -> app().getString(R.string.no_remain_time_pc).equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(queued, SocketStandIn.received(49).size());
    }
}
