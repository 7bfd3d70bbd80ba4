/*
 * Holds one shared OkHttpClient and hands out Retrofit service interfaces for an auth backend and
 * an app backend. The private constructor sets timeouts, the auth-header interceptor, retries and
 * a custom TLS trust manager and hostname verifier. getAuthApi and getAppApi each create their
 * service once through getRetrofit, which keeps one Retrofit per base URL, and createRetrofit
 * builds every Retrofit on that shared client.
 */
package app.net.api;

import app.util.DefaultHostnameVerifier;
import app.util.DefaultTrustManager;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class ApiClient {
    /**
     * Holder idiom: INSTANCE is constructed when this nested class is first initialized, relying
     * on the JVM's class-initialization locking.
     */
    public static class InstanceHolder {
        public static ApiClient INSTANCE = new ApiClient();
    }

    public OkHttpClient okHttpClient;
    public final Map<String, Retrofit> retrofitCache = new HashMap<>();

    private ApiClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // A connection attempt fails after 3 seconds, and each read or write waits up to 5
        // seconds.
        builder.connectTimeout(3, TimeUnit.SECONDS);
        builder.readTimeout(5, TimeUnit.SECONDS);
        builder.writeTimeout(5, TimeUnit.SECONDS);

        AuthHeaderInterceptor authHeaderInterceptor = new AuthHeaderInterceptor();
        builder.addInterceptor(authHeaderInterceptor);
        builder.retryOnConnectionFailure(true);

        SSLContext sslContext;
        try {
            sslContext = SSLContext.getInstance("TLS");
            final DefaultTrustManager trustManager = new DefaultTrustManager();
            final TrustManager[] trustManagers = new TrustManager[]{
                    trustManager
            };
            sslContext.init(null, trustManagers, new SecureRandom());
            final javax.net.ssl.SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            if (sslSocketFactory == null) {
                throw new NullPointerException("sslSocketFactory == null");
            }
            builder.sslSocketFactory(sslSocketFactory, trustManager);
            builder.hostnameVerifier(new DefaultHostnameVerifier());
        } catch (Exception e) {
            // If TLS setup throws, the failure is only printed, and the client is built with
            // OkHttp's default socket factory and hostname verifier.
            e.printStackTrace();
        }
        okHttpClient = builder.build();
    }

    public final Retrofit getRetrofit(String domain) {
        // The first call for a domain builds an instance and stores one in the cache, and later
        // calls return the stored instance.
        Retrofit retrofit = retrofitCache.get(domain);
        if (retrofit == null) {
            retrofit = createRetrofit(domain);
            retrofitCache.put(domain, createRetrofit(domain));
        }
        return retrofit;
    }

    // Builds a Retrofit instance for the given base URL with a Gson converter and the shared client.
    public final Retrofit createRetrofit(String domain) {
        // Enqueued-call callbacks are posted to a Handler on the main looper, so subscriber
        // results reach presenters on the Android main thread.
        return new Retrofit.Builder()
                .baseUrl(domain)
                .client(okHttpClient)
                .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .build();
    }

    public ApiService appApi;
    public LoginApi authApi;

    /**
     * This method is synchronized, so concurrent first calls create only one LoginApi, and every
     * later call returns the cached field.
     */
    public synchronized LoginApi getAuthApi() {
        if (authApi != null) {
            return authApi;
        }
        // The system property overrides the built-in default base URL, and Retrofit rejects a base
        // URL that lacks a trailing slash.
        Retrofit retrofit = getRetrofit(System.getProperty("zennorio.auth.url", "https://auth.backend.example/"));
        return authApi = retrofit.create(LoginApi.class);
    }

    public synchronized ApiService getAppApi() {
        if (appApi != null) {
            return appApi;
        }
        Retrofit retrofit = getRetrofit(System.getProperty("zennorio.app.url", "https://app.backend.example/app/"));
        return appApi = retrofit.create(ApiService.class);
    }


}
