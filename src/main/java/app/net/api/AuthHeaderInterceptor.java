/*
 * OkHttp interceptor that rewrites every request before it is sent. A request whose timestamp
 * header is non-empty gets a timestamp query parameter set to the current epoch milliseconds.
 * Every request then gets an Authorization header holding the stored user_token preference, or an
 * empty string when none is stored, and a User-Agent header from DeviceUtil.
 */
package app.net.api;

import android.text.TextUtils;

import app.net.packet.GameUtils;
import app.util.DeviceUtil;

import com.calnelor.zennorio.application.ZennoRioApplication;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class AuthHeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        // Only the header's presence matters; its value, "timestamp" in ApiService, is never read.
        if (!TextUtils.isEmpty(originalRequest.header("timestamp"))) {
            HttpUrl.Builder urlBuilder = originalRequest.url().newBuilder();
            String timestamp = String.valueOf(System.currentTimeMillis());
            urlBuilder.addQueryParameter("timestamp", timestamp);
            HttpUrl url = urlBuilder.build();
            Request.Builder builder = originalRequest.newBuilder();
            builder.url(url);
            originalRequest = builder.build();
        }
        Request.Builder finalRequest = originalRequest.newBuilder();
        String token = GameUtils.getPrefString(ZennoRioApplication.instance, "user_token", "");
        finalRequest.addHeader("Authorization", token);
        String userAgent = DeviceUtil.getUserAgent();
        finalRequest.addHeader("User-Agent", userAgent);
        // The rebuilt request is what gets sent; the original is discarded.
        return chain.proceed(finalRequest.build());
    }
}
