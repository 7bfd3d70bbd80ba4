/*
 * Checks, under Robolectric, that the analytics SDK started with the app keeps its session and
 * page visits in its own SQLite database and sends signed log reports that BackendStandIn
 * receives. The single test launches the main screen and polls the database for the session and
 * the main page. It then moves to the settings screen with the session's start pushed back and
 * requires the same session id. Last, it checks the sign parameter of every log request the
 * backend received.
 */
package com.calnelor.zennorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calnelor.zennorio.host.AppStart;
import com.calnelor.zennorio.host.BackendStandIn;
import com.calnelor.zennorio.setting.SettingActivity;
import com.obvivex.analyticssdk.BaseSdk;
import com.obvivex.analyticssdk.data.Session;
import com.obvivex.analyticssdk.util.SignUtil;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The analytics SDK started with the app: its signed report reaches the collector, the session is recorded. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /**
     * Reaches the backend through AppStart before any test of the class runs; the test calls the
     * same method later to read the requests it recorded.
     */
    @BeforeClass
    public static void backend() {
        AppStart.backend();
    }

    /**
     * Polled through AppStart.waitFor, so any runtime failure, such as a database file or table
     * that does not exist yet, returns false and the poll simply tries again.
     */
    private static boolean recorded(String sessionId, String page) {
        String path = RuntimeEnvironment.getApplication().getDatabasePath("obvivex_analytics.db").getPath();
        // Opened read-only, so a file that is not there makes the open fail rather than creating
        // an empty database; the join counts page rows whose session_id is this session's.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT COUNT(*) FROM sessions s JOIN pages p ON p.session_id = s.session_id"
                     + " WHERE s.session_id = ? AND p.page_name = ?", new String[]{sessionId, page})) {
            // COUNT(*) always yields exactly one row, so moveToFirst only guards the read; a count
            // above zero means at least one page of this name under this session.
            return c.moveToFirst() && c.getInt(0) > 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    @Test
    public void appStartReportsToTheCollectorAndRecordsTheSession() throws Exception {
        // The session is taken straight after launch; its startTime is moved back later to model
        // 45 s of use.
        Activity main = AppStart.launch();
        Session session = BaseSdk.getSdkEntry().currentSession;
        assertNotNull(session);
        // Waits up to 10 s, since the main page row may be written after launch returns.
        assertTrue(AppStart.waitFor(() -> recorded(session.sessionId, "main.MainActivity"), 10000));

        // The user has been active for 45 s and goes on to another screen at once: no idle gap, same session.
        session.startTime -= 45_000;
        // Pausing the main screen and setting up the settings screen is the screen change; the
        // next assertion requires the session id to survive it even with the start moved back 45
        // s.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        Robolectric.buildActivity(SettingActivity.class).setup();
        assertEquals(session.sessionId, BaseSdk.getSdkEntry().currentSession.sessionId);

        // Every start of the app (this one's included) sends the signed log report.
        assertTrue(AppStart.waitFor(() -> !AppStart.backend().requests("/analytics/cn/log").isEmpty(), 10000));
        // Each log request's sign must equal SignUtil.sign over its own host parameter, the fixed
        // separator text and its own timestamp parameter, so every report, including earlier ones,
        // is checked.
        for (BackendStandIn.ReceivedRequest log : AppStart.backend().requests("/analytics/cn/log")) {
            assertEquals(SignUtil.sign(log.param("host") + "-SIGN_SECRET_PLACEHOLDER-" + log.param("timestamp")), log.param("sign"));
        }
    }
}
