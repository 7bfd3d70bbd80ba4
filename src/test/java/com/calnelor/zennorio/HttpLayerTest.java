/*
 * Checks the app's Retrofit layer against BackendStandIn: Result enqueues a call and polls until
 * BaseCallback hands on a success or an ApiError. One test maps a refused connection and a path
 * the backend lacks to their error codes. The other reads the headers and parameters the backend
 * saw, once with a saved token and once with an empty one.
 */
package com.calnelor.zennorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import app.model.response.ApiResponse;
import app.net.api.ApiClient;
import app.net.api.ApiError;
import app.net.api.ApiService;
import app.net.api.BaseCallback;
import app.net.packet.GameUtils;

import com.calnelor.zennorio.application.ZennoRioApplication;
import com.calnelor.zennorio.host.AppStart;
import com.calnelor.zennorio.host.BackendStandIn;
import com.calnelor.zennorio.http.model.InfoListModel;
import com.calnelor.zennorio.http.model.ExperienceTimeListModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import retrofit2.Call;

/** The HTTP layer's rules that every screen rests on: BaseCallback and AuthHeaderInterceptor. */
@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {

    /** Records what BaseCallback hands on. */
    static class Result<T extends ApiResponse> extends BaseCallback<T> {
        /**
         * Only one of the two is set per call; run stops waiting when either is.
         */
        T success;
        ApiError error;

        @Override
        public void onSuccess(T response) {
            success = response;
        }

        @Override
        public void onError(ApiError error) {
            this.error = error;
        }

        /**
         * Enqueues on this callback and polls up to 10 s for either result; it returns itself so a
         * test can read error or success at once.
         */
        Result<T> run(Call<T> call) {
            call.enqueue(this);
            assertTrue(AppStart.waitFor(() -> success != null || error != null, 10000));
            return this;
        }
    }

    @BeforeClass
    public static void backend() {
        AppStart.backend();
    }

    private static ApiService api() {
        return ApiClient.InstanceHolder.INSTANCE.getAppApi();
    }

    /**
     * A separate Retrofit from ApiClient at another base URL, for requests that must fail.
     */
    private static ApiService apiAt(String baseUrl) {
        return ApiClient.InstanceHolder.INSTANCE.createRetrofit(baseUrl).create(ApiService.class);
    }

    @Test
    public void aRefusedConnectionAndOtherStatusesMapToTheirCodes() {
        // Nothing listens on localhost port 1, so the connection is refused and must map to code
        // 31; a path the backend does not serve must map to 504.
        assertEquals(31, new Result<InfoListModel>().run(apiAt("http://127.0.0.1:1/app/").getNewsList(0, 10)).error.code);
        assertEquals(504, new Result<InfoListModel>().run(apiAt(AppStart.backend().baseUrl() + "missing/").getNewsList(0, 10)).error.code);
    }

    @Test
    public void everyRequestCarriesTokenTimestampAndUserAgent() {
        // The app's start-up report (sent logged out, answered with code 3) is in before the user logs in.
        assertTrue(AppStart.waitFor(() -> !ShadowLog.getLogsForTag("SendOpenAPPInfoUtil").isEmpty(), 10000));
        String phone = "13912345678";
        // The token the backend issues for this phone is saved directly, with no login flow.
        GameUtils.savePrefString(ZennoRioApplication.instance, "user_token", BackendStandIn.tokenFor(phone));
        new Result<ExperienceTimeListModel>().run(api().getStatTimeList(0, 10));
        List<BackendStandIn.ReceivedRequest> seen = AppStart.backend().requests("user/stat_time/list");
        BackendStandIn.ReceivedRequest last = seen.get(seen.size() - 1);
        assertEquals(BackendStandIn.tokenFor(phone), last.header("Authorization"));
        // Thirteen digits, the length of a current time in milliseconds.
        assertTrue(last.param("timestamp").matches("\\d{13}"));
        // The limit -1 keeps empty fields, so exactly six comma-separated fields are required;
        // fields 1 and 4 are not checked.
        String[] ua = last.header("User-Agent").split(",", -1);
        assertEquals(6, ua.length);
        assertEquals("1.6.1", ua[0]);
        assertEquals(Build.VERSION.RELEASE, ua[2]);
        assertEquals(Build.BRAND + "/" + Build.MODEL, ua[3]);
        assertEquals("official", ua[5]);

        // With the token emptied, the request still carries an empty Authorization header and no
        // timestamp parameter.
        GameUtils.savePrefString(ZennoRioApplication.instance, "user_token", "");
        new Result<InfoListModel>().run(api().getNewsList(0, 10));
        seen = AppStart.backend().requests("user/news/list");
        assertEquals("", seen.get(seen.size() - 1).header("Authorization"));
        assertNull(seen.get(seen.size() - 1).param("timestamp"));
    }
}
