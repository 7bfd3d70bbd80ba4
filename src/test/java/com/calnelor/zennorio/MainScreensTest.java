/*
 * Drives the app's start-up and main screens under Robolectric, against the backend and socket
 * objects from AppStart, and checks what the user would see and what gets sent. Each test launches
 * MainActivity through start(), then finds dialogs among those already shown, or follows started
 * intents into new activities, polling with AppStart.waitFor because replies arrive
 * asynchronously. Shared state (the "cloud_game_pref" preferences, the backend's version and
 * maintenance settings) is restored in finally blocks so later tests start from the defaults.
 * MyScreensTest reuses the static helpers here.
 */
package com.calnelor.zennorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.net.packet.GameUtils;
import app.storage.StorageUtils;
import app.ui.ObjectCopier;
import app.ui.overlay.AdDialog;

import com.calnelor.zennorio.host.AppStart;
import com.calnelor.zennorio.host.SocketStandIn;
import com.calnelor.zennorio.login.LoginActivity;
import com.calnelor.zennorio.main.MainActivity;
import com.calnelor.zennorio.main.PCSelectActivity;
import com.calnelor.zennorio.main.info.InfoDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.Predicate;

/** Main screen jobs reached from the start: consent, update, popup ad, maintenance, PC page, news. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {

    @BeforeClass
    public static void backend() {
        // The returned object is dropped; the call runs before any test so its side effects are in
        // place first.
        AppStart.backend();
    }

    static Application app() {
        // The application Robolectric builds for the running test; preferences and started intents
        // are read through it.
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the app as a new process would: the PC list loads on the first resume. */
    static MainActivity start() throws Exception {
        ObjectCopier.INSTANCE.setNeedLoadObnoDexDada(true);
        return (MainActivity) AppStart.launch();
    }

    /** Builds the next activity the app started. */
    static Activity follow() throws Exception {
        // getNextStartedActivity removes the intent from the queue, so the same start cannot be
        // followed twice; if nothing was started this is null and the next line throws.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        // The class is taken from the intent's component and the intent itself is passed, so its
        // extras reach the new activity; setup() runs it through create, start and resume.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** Lets delayed main-thread work run (the clock only moves when told to). */
    static void idleFor(long ms) {
        // Moves the paused main-looper clock forward by ms and runs every task that falls due in
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void layout(Activity a) {
        View d = a.getWindow().getDecorView();
        // A fixed 480x800 window gives the views a real size; without a measure and layout pass
        // RecyclerView binds no rows.
        d.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 480, 800);
    }

    static View row(Activity a, RecyclerView list, int i) {
        layout(a);
        // The holder is null for a position that is not laid out (for example, off-screen), and
        // then .itemView throws.
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    static String text(View view) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) view).getText().toString();
    }

    /** The last shown dialog that matches (loading dialogs come and go in between). */
    static Dialog dialog(Predicate<Dialog> match) {
        // reduce keeps the last match: with shown dialogs [loading, consent, loading] and a match
        // on consent, consent is returned; null when none match.
        return ShadowDialog.getShownDialogs().stream().filter(match).reduce((a, b) -> b).orElse(null);
    }

    static Dialog dialog(int id, String text) {
        // The instanceof test is false for a missing view (null), so dialogs without that id are
        // skipped instead of throwing.
        return dialog(d -> d.findViewById(id) instanceof TextView && text.equals(text(d.findViewById(id))));
    }

    static void resetPrefs() {
        // commit() writes synchronously, so the next test's start() already sees empty
        // preferences.
        app().getSharedPreferences("cloud_game_pref", 0).edit().clear().commit();
    }

    @Test
    public void privacyConsentIsAskedUntilAgreedThenNotAgain() throws Exception {
        try {
            String title = app().getString(R.string.deal_and_privacy);
            start();
            Dialog consent = dialog(R.id.id_title, title);
            // Cancelling must close the dialog and leave "agree_privacy" unset, so the next start
            // asks again.
            consent.findViewById(R.id.id_cancel).performClick();
            assertFalse(consent.isShowing());
            assertFalse(GameUtils.getPrefBoolean(app(), "agree_privacy", false));

            start();
            Dialog again = dialog(R.id.id_title, title);
            // A second start must build a new consent dialog, not reuse the closed one.
            assertTrue(again != consent && again.isShowing());
            again.findViewById(R.id.id_confirm).performClick();
            assertFalse(again.isShowing());
            assertTrue(GameUtils.getPrefBoolean(app(), "agree_privacy", false));

            start();
            // The last matching dialog is still the confirmed one, so the third start showed no
            // new consent dialog.
            assertEquals(again, dialog(R.id.id_title, title));
        } finally {
            resetPrefs();
        }
    }

    @Test
    public void newerVersionOffersTheUpdateAndDownloadsIt() throws Exception {
        // The latest version is raised so the start-up check finds an update; the finally block
        // puts back 10 / "1.6.1".
        AppStart.backend().setLatestVersion(11, "1.7.0");
        // StorageUtils keeps the dirs of the JVM's first app; point it at this test's app, as in a fresh process.
        StorageUtils.filesDir = app().getExternalFilesDir("file").getAbsolutePath();
        try {
            start();
            assertTrue(AppStart.waitFor(() -> dialog(R.id.version_name, "1.7.0") != null, 10000));
            Dialog update = dialog(R.id.version_name, "1.7.0");
            // A visible close button marks the update as optional; the forced case below expects
            // GONE.
            assertEquals(View.VISIBLE, update.findViewById(R.id.version_close).getVisibility());
            update.findViewById(R.id.version_update).performClick();
            assertTrue(AppStart.waitFor(() -> !update.isShowing(), 10000));
            // The downloaded file must have been written in full (8192 bytes) under the
            // version-named file name before the installer intent is checked.
            assertEquals(8192, new File(StorageUtils.filesDir, "zennorio-1.7.0.apk").length());
            Intent install = shadowOf(app()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
        } finally {
            AppStart.backend().setLatestVersion(10, "1.6.1");
        }
    }

    @Test
    public void versionBelowTheMinimumForcesTheUpdate() throws Exception {
        AppStart.backend().setLatestVersion(11, "1.7.0");
        // The minimum version equals the latest one, which makes the update compulsory; it is
        // reset to 0 afterwards.
        AppStart.backend().setMinVersion(11);
        try {
            start();
            assertTrue(AppStart.waitFor(() -> dialog(R.id.version_name, "1.7.0") != null, 10000));
            assertEquals(View.GONE, dialog(R.id.version_name, "1.7.0").findViewById(R.id.version_close).getVisibility());
        } finally {
            AppStart.backend().setMinVersion(0);
            AppStart.backend().setLatestVersion(10, "1.6.1");
        }
    }

    @Test
    public void tabClickShowsThePopupAdThenItsCoolDownHoldsIt() throws Exception {
        MainActivity main = start();
        View tab = main.findViewById(R.id.info_tab);
        // The click sits inside the polled lambda because the ad may not be ready yet; it is
        // repeated until an AdDialog is shown or 10 s pass.
        assertTrue(AppStart.waitFor(() -> {
            tab.performClick();
            return dialog(d -> d instanceof AdDialog) != null;
        }, 10000));
        AdDialog ad = (AdDialog) dialog(d -> d instanceof AdDialog);
        assertTrue(ad.isShowing());
        ad.findViewById(R.id.iv_ad).performClick();
        // Lets the main-thread work posted by the click run, which closes the dialog.
        idleFor(10);
        assertFalse(ad.isShowing());
        Intent page = shadowOf(app()).getNextStartedActivity();
        assertEquals(AppStart.backend().baseUrl() + "page/ad", page.getStringExtra("url"));
        // Clicking the tab again and switching tabs straight after must not bring this dialog back
        // during the cool-down.
        tab.performClick();
        main.findViewById(R.id.my_tab).performClick();
        assertFalse(ad.isShowing());
    }

    @Test
    public void maintenanceStatusShowsTheStopNoticeAndHoldsTheQueueAction() throws Exception {
        // Switches the socket side into maintenance; the finally block switches it back to 0.
        SocketStandIn.maintain(1);
        try {
            start();
            String content = "服务器维护中，请稍后再来";
            assertTrue(AppStart.waitFor(() -> dialog(R.id.id_summary, content) != null, 10000));
            Dialog notice = dialog(R.id.id_summary, content);
            // The notice cannot be dismissed with Back, only with its confirm button.
            assertFalse(shadowOf(notice).isCancelable());
            notice.findViewById(R.id.id_confirm).performClick();
            assertFalse(notice.isShowing());

            // A one-element array lets the lambda set a flag that the test can read.
            boolean[] ran = {false};
            GameUtils.checkMaintainStatus(() -> ran[0] = true);
            // A second check during maintenance shows a fresh notice (not the closed one) and must
            // not run the queued action.
            assertTrue(AppStart.waitFor(() -> dialog(R.id.id_summary, content) != notice, 10000));
            assertFalse(ran[0]);
            SocketStandIn.maintain(0);
            GameUtils.checkMaintainStatus(() -> ran[0] = true);
            // Once maintenance is off, the same call runs the action.
            assertTrue(AppStart.waitFor(() -> ran[0], 10000));
        } finally {
            SocketStandIn.maintain(0);
        }
    }

    @Test
    public void pcPickedInTheSelectorIsShownAndStartAsksAGuestToLogIn() throws Exception {
        try {
            MainActivity main = start();
            TextView name = main.findViewById(R.id.id_pc_name);
            // The name fills in only after the PC list loads on resume.
            assertTrue(AppStart.waitFor(() -> name.getText().length() > 0, 10000));
            main.findViewById(R.id.id_pc_change).performClick();
            Intent ask = shadowOf(app()).getNextStartedActivity();
            PCSelectActivity select = Robolectric.buildActivity(PCSelectActivity.class, ask).setup().get();
            RecyclerView list = select.findViewById(R.id.id_pc_list);
            assertTrue(AppStart.waitFor(() -> list.getAdapter().getItemCount() == 2, 10000));
            View other = row(select, list, 0);
            // Row 0 is used unless it is the PC already shown, in which case row 1 is used, so
            // picking always changes the name.
            if (text(other.findViewById(R.id.id_pc_name)).equals(name.getText().toString())) {
                other = row(select, list, 1);
            }
            String picked = text(other.findViewById(R.id.id_pc_name));
            other.performClick();
            assertTrue(select.isFinishing());

            // The selector's result is handed to MainActivity by hand, as Robolectric does not
            // deliver it between separately built activities.
            shadowOf(main).receiveResult(ask, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
            assertEquals(picked, name.getText().toString());
            assertEquals("当前选择：手动选择", text(main.findViewById(R.id.id_current_select)));
            // The saved pool id depends on which PC was picked: "高配电脑" maps to "1", the other to
            // "2".
            assertEquals(picked.equals("高配电脑") ? "1" : "2", GameUtils.getPrefString(app(), "user_select_pc_pool_id", ""));

            main.findViewById(R.id.id_pc_status).performClick();
            // With no user logged in, the start control opens LoginActivity.
            assertEquals(LoginActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        } finally {
            resetPrefs();
        }
    }

    @Test
    public void newsRowOpensItsPage() throws Exception {
        MainActivity main = start();
        main.findViewById(R.id.info_tab).performClick();
        // Fragment 1 is the news page shown by info_tab.
        RecyclerView news = main.fragments.get(1).getView().findViewById(R.id.recyclerView);
        assertTrue(AppStart.waitFor(() -> news.getAdapter().getItemCount() >= 10, 10000));
        row(main, news, 0).performClick();
        InfoDetailActivity detail = (InfoDetailActivity) follow();
        // The first row opens news-1, loaded through the detail page's WebView.
        assertEquals(AppStart.backend().baseUrl() + "page/news-1", shadowOf(detail.webView).getLastLoadedUrl());
    }

    @Test
    public void newsPageOpenComputerAsksAGuestToLogInAndLoadsThePcsOfTheUsersOperator() throws Exception {
        try {
            start();
            Intent open = new Intent(app(), InfoDetailActivity.class).putExtra("url", AppStart.backend().baseUrl() + "page/news-1");
            InfoDetailActivity page = Robolectric.buildActivity(InfoDetailActivity.class, open).setup().get();
            // The page's script calls the bridge object the activity hands it.
            Object bridge = shadowOf(page.webView).getJavascriptInterface("JsBridge");
            // The bridge's class need not be public, so the method is looked up by reflection and
            // opened with setAccessible.
            Method call = bridge.getClass().getMethod("callHandler", String.class);
            call.setAccessible(true);
            call.invoke(bridge, "{\"method\":\"openComputer\"}");
            assertEquals(LoginActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

            QueueTest.logIn("13700002222");
            // Counting first makes index lists point at the first pool/list request sent after
            // this call.
            int lists = AppStart.backend().requests("pool/list").size();
            call.invoke(bridge, "{\"method\":\"openComputer\"}");
            assertTrue(AppStart.waitFor(() -> AppStart.backend().requests("pool/list").size() > lists, 10000));
            // The stand-in's ISP code 0 is the first operator, network 1.
            assertEquals("1", AppStart.backend().requests("pool/list").get(lists).param("network"));
            // The pinged PCs go on to the queue, which first asks for the overlay permission.
            assertTrue(AppStart.waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null
                    && Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(shadowOf(app()).peekNextStartedActivity().getAction()), 10000));
        } finally {
            resetPrefs();
        }
    }
}
