package com.calnelor.zennorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.calnelor.zennorio.host.AppStart;
import com.calnelor.zennorio.host.BackendStandIn;
import com.obvivex.analyticssdk.BaseSdk;
import com.obvivex.analyticssdk.data.Session;
import com.obvivex.analyticssdk.util.SignUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The analytics SDK started with the app: its signed log report and the recorded session reach the collector. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @BeforeClass
    public static void backend() {
        AppStart.backend();
    }

    @Test
    public void appStartReportsToTheCollectorWithTheSessionOfTheMainScreen() throws Exception {
        long since = System.currentTimeMillis() / 1000 + 7200;
        AppStart.launch();
        Session session = BaseSdk.getSdkEntry().currentSession;
        assertNotNull(session);

        // The session (with its page, the main screen) is uploaded once the SDK has initialised.
        assertTrue(AppStart.waitFor(() -> AppStart.backend().requests("/analytics/cn/device").stream()
                .anyMatch(r -> r.body.contains(session.sessionId) && r.body.contains("main.MainActivity")), 10000));

        BackendStandIn.ReceivedRequest log = null;
        for (BackendStandIn.ReceivedRequest r : AppStart.backend().requests("/analytics/cn/log")) {
            if (Long.parseLong(r.param("timestamp")) >= since) {
                log = r;
            }
        }
        assertNotNull(log);
        assertEquals(SignUtil.sign(log.param("host") + "-SIGN_SECRET_PLACEHOLDER-" + log.param("timestamp")), log.param("sign"));
    }
}
