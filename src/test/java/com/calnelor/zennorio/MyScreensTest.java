/*
 * Tests the my tab, the profile editor, the experience-time page and the paged news list, reusing
 * MainScreensTest's helpers to start the app, follow intents and find dialogs. login() logs in
 * through the real API client and saves the user as the login screen does, and myName() then polls
 * until the my tab shows the expected name. drag() feeds raw touch events to the refresh layout to
 * trigger pull-to-refresh and load-more. Tests that log in clear the preferences in finally.
 */
package com.calnelor.zennorio;

import static com.calnelor.zennorio.MainScreensTest.app;
import static com.calnelor.zennorio.MainScreensTest.dialog;
import static com.calnelor.zennorio.MainScreensTest.follow;
import static com.calnelor.zennorio.MainScreensTest.idleFor;
import static com.calnelor.zennorio.MainScreensTest.layout;
import static com.calnelor.zennorio.MainScreensTest.resetPrefs;
import static com.calnelor.zennorio.MainScreensTest.row;
import static com.calnelor.zennorio.MainScreensTest.start;
import static com.calnelor.zennorio.MainScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.event.LoginStateEvent;
import app.net.api.ApiClient;
import app.net.api.LoginApi;
import app.ui.ObjectCopier;

import com.calnelor.zennorio.host.AppStart;
import com.calnelor.zennorio.host.BackendStandIn;
import com.calnelor.zennorio.host.SocketStandIn;
import com.calnelor.zennorio.main.MainActivity;
import com.calnelor.zennorio.main.my.EditMyInfoActivity;
import com.calnelor.zennorio.refresh.TwinklingRefreshLayout;
import com.calnelor.zennorio.widget.NetworkErrorView;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/** My tab, profile edit, experience time and the paged-list engine. */
@RunWith(RobolectricTestRunner.class)
public class MyScreensTest {

    @BeforeClass
    public static void backend() {
        // Called before any test so the backend object from AppStart exists first; the result is
        // not kept.
        AppStart.backend();
    }

    /** Logs in at the server; saves and announces it as the login screen does. */
    static void login(String phone) throws Exception {
        LoginApi auth = ApiClient.InstanceHolder.INSTANCE.getAuthApi();
        // A code must be requested first; the verify call below then uses the code the backend
        // keeps for this phone.
        auth.sendVerifyCode(phone).execute();
        // Saving and posting the event mirrors the login screen, so listening screens such as the
        // my tab reload for the new user.
        ObjectCopier.INSTANCE.saveUserInfoAfterLoginOrBinding(app(),
                auth.verifyRegisterCode(phone, BackendStandIn.verifyCodeFor(phone)).execute().body().mData);
        EventBus.getDefault().post(new LoginStateEvent(true));
    }

    static TextView myName(MainActivity main, String expected) {
        main.findViewById(R.id.my_tab).performClick();
        TextView name = main.fragments.get(2).getView().findViewById(R.id.id_login);
        // Each poll moves the main-looper clock by 200 ms so delayed reloads can run; it gives up
        // after 15 s.
        assertTrue(AppStart.waitFor(() -> {
            idleFor(200);
            return expected.equals(name.getText().toString());
        }, 15000));
        return name;
    }

    static BackendStandIn.ReceivedRequest last(String path) {
        List<BackendStandIn.ReceivedRequest> seen = AppStart.backend().requests(path);
        // Throws IndexOutOfBoundsException if no request to that path was seen.
        return seen.get(seen.size() - 1);
    }

    static void drag(View v, float from, float to) {
        long t = SystemClock.uptimeMillis();
        // Down at from, a 20 px step toward to, a move to to, then up at to; for 50 to 400 the y
        // values are 50, 70, 400, 400.
        float[] ys = {from, from + Math.signum(to - from) * 20, to, to};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // Events are 20 ms apart at a fixed x of 100; each is recycled once dispatched.
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    @Test
    public void editProfileUploadsTheAvatarThenUpdatesAndMyTabReloads() throws Exception {
        try {
            MainActivity main = start();
            login("13700002345");
            myName(main, "用户2345");
            main.fragments.get(2).getView().findViewById(R.id.id_edit).performClick();
            EditMyInfoActivity edit = (EditMyInfoActivity) follow();

            edit.findViewById(R.id.id_layout_avatar).performClick();
            dialog(d -> d.findViewById(R.id.id_select_photo) != null).findViewById(R.id.id_select_photo).performClick();
            Intent gallery = shadowOf(app()).getNextStartedActivity();
            File picture = new File(app().getCacheDir(), "avatar.png");
            // A small file in the cache dir serves as the picked picture.
            try (FileOutputStream out = new FileOutputStream(picture)) {
                out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
            }
            // Returns the gallery pick with the file's Uri as if the user chose it.
            shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            // A photo started and then cancelled keeps the picked picture. FileProvider keeps the
            // roots of the JVM's first app that used it; drop them, as in a fresh process.
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
            edit.findViewById(R.id.id_layout_avatar).performClick();
            dialog(d -> d.findViewById(R.id.id_take_photo) != null).findViewById(R.id.id_take_photo).performClick();
            // Cancelling the camera must keep the picture picked from the gallery.
            shadowOf(edit).receiveResult(shadowOf(app()).getNextStartedActivity(), Activity.RESULT_CANCELED, null);

            edit.findViewById(R.id.id_layout_nick_name).performClick();
            Dialog nick = dialog(d -> d.findViewById(R.id.id_input_nick_name) != null);
            ((EditText) nick.findViewById(R.id.id_input_nick_name)).setText("云玩家");
            nick.findViewById(R.id.id_confirm).performClick();
            edit.findViewById(R.id.id_save).performClick();

            // Waits for the my tab to reload with the new nickname after saving.
            myName(main, "云玩家");
            assertTrue(edit.isFinishing());
            assertEquals(app().getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
            BackendStandIn.ReceivedRequest update = last("user/update");
            // The avatar sent to user/update must be a URL under the backend's upload/ path, so
            // the upload finished before the update.
            assertTrue(update.param("avatar").startsWith(AppStart.backend().baseUrl() + "upload/"));
            assertEquals("云玩家", update.param("nick_name"));
        } finally {
            resetPrefs();
        }
    }

    @Test
    public void pullRefreshReloadsPageOneAndLoadMoreEndsOnAShortPage() throws Exception {
        MainActivity main = start();
        View news = main.fragments.get(1).getView();
        RecyclerView list = news.findViewById(R.id.recyclerView);
        TwinklingRefreshLayout pull = news.findViewById(R.id.id_refresh_layout);
        // Waits for the loading view to go and the first page of 10 entries to show.
        assertTrue(AppStart.waitFor(() -> news.findViewById(R.id.load_layout).getVisibility() == View.GONE
                && list.getAdapter().getItemCount() == 10, 10000));
        int asked = AppStart.backend().requests("user/news/list").size();
        // Lays the screen out so the drag coordinates land inside the refresh layout.
        layout(main);

        // Dragging down from near the top starts a pull-to-refresh, which must ask for page one
        // again (index 0).
        drag(pull, 50, 400);
        assertTrue(AppStart.waitFor(() -> AppStart.backend().requests("user/news/list").size() > asked && !pull.refreshing, 10000));
        assertEquals("0", last("user/news/list").param("index"));
        // Lets the delayed main-thread work after the refresh run before the next drag.
        idleFor(1000);

        list.scrollToPosition(9);
        layout(main);
        // With the last row in view, an upward drag starts load-more.
        drag(pull, 400, 50);
        // The second page holds 2 entries, so 10 + 2 = 12 rows.
        assertTrue(AppStart.waitFor(() -> list.getAdapter().getItemCount() == 12, 10000));
        assertEquals("10", last("user/news/list").param("index"));
        assertEquals("10", last("user/news/list").param("offset"));
        // A page shorter than the first (2 rows) switches load-more off.
        assertTrue(!pull.enableLoadmore);
    }

    @Test
    public void experienceTimeListsTheEntriesAfterRetryingAFailedFirstPage() throws Exception {
        try {
            MainActivity main = start();
            login("13700004567");
            myName(main, "用户4567");
            main.fragments.get(2).getView().findViewById(R.id.id_experience_layout).performClick();
            SharedPreferences prefs = app().getSharedPreferences("cloud_game_pref", 0);
            String token = prefs.getString("user_token", "");
            // A token the backend does not know makes the first page fail; the real token is put
            // back before retrying.
            prefs.edit().putString("user_token", "zr-unknown").commit();
            Activity page = follow();
            NetworkErrorView panel = page.findViewById(R.id.empty_error);
            assertTrue(AppStart.waitFor(() -> panel.getVisibility() == View.VISIBLE, 10000));
            // The error panel shows the expired-login message in place of the retry text.
            assertEquals("登录已过期，请重新登录", panel.retryView.getText().toString());

            prefs.edit().putString("user_token", token).commit();
            // Retrying with the valid token loads the list and hides the panel.
            panel.retryView.performClick();
            RecyclerView list = page.findViewById(R.id.recyclerView);
            assertTrue(AppStart.waitFor(() -> list.getAdapter().getItemCount() == 1, 10000));
            assertEquals(View.GONE, panel.getVisibility());
            View entry = row(page, list, 0);
            assertEquals("新用户赠送时长", text(entry.findViewById(R.id.id_experience_text)));
            assertEquals("+120", text(entry.findViewById(R.id.id_experience_time)));
            // Minutes use integer division by 60: a value of 7260 shows as "121分钟".
            assertEquals(SocketStandIn.getTimeLeft() / 60 + "分钟", text(page.findViewById(R.id.id_time_minute)));
        } finally {
            resetPrefs();
        }
    }
}
