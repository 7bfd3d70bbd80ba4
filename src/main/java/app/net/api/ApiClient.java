package app.net.api;

import app.util.TrustAllHostnameVerifier;
import app.util.TrustAllManager;

import d.t;
import d.x;

import g.d0;
import g.h0;
import g.z;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class ApiClient {
    public static class InstanceHolder {
        public static ApiClient INSTANCE = new ApiClient();
    }

    public x okHttpClient;
    public final Map<String, d0> retrofitCache = new HashMap<>();

    private ApiClient() {
        x.b_2 builder = new x.b_2();
        builder.x_2 = d.k0.c_2.a("timeout", 3, TimeUnit.SECONDS);
        builder.y = d.k0.c_2.a("timeout", 5, TimeUnit.SECONDS);
        builder.z = d.k0.c_2.a("timeout", 5, TimeUnit.SECONDS);

        AuthHeaderInterceptor authHeaderInterceptor = new AuthHeaderInterceptor();
        builder.e.add(authHeaderInterceptor);
        builder.v = true;

        SSLContext sslContext;
        try {
            sslContext = SSLContext.getInstance("TLS");
            final TrustAllManager trustAllManager = new TrustAllManager();
            final TrustManager[] trustAllCerts = new TrustManager[]{
                    trustAllManager
            };
            sslContext.init(null, trustAllCerts, new SecureRandom());
            final javax.net.ssl.SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            if (sslSocketFactory == null) {
                throw new NullPointerException("sslSocketFactory == null");
            }
            builder.l_2 = sslSocketFactory;
            builder.m = d.k0.j.f_2.a.a(trustAllManager);
            builder.n_2 = new TrustAllHostnameVerifier();
        } catch (Exception e) {
            e.printStackTrace();
        }
        okHttpClient = new x(builder);
    }

    public final d0 getRetrofit(String domain) {
        d0 retrofit = retrofitCache.get(domain);
        if (retrofit == null) {
            retrofit = createRetrofit(domain);
            retrofitCache.put(domain, createRetrofit(domain));
        }
        return retrofit;
    }

    // Builds a Retrofit instance for the given base URL with a Gson converter and the shared client.
    public final d0 createRetrofit(String domain) {
        z platform = z.a;
        List converterFactories = new ArrayList<>();
        ArrayList adapterFactories = new ArrayList<>();

        x client = this.okHttpClient;
        h0.a(client, "client == null");
        h0.a(client, "factory == null");
        h0.a(domain, "baseUrl == null");
        t.a_2 builder = new t.a_2();
        builder.a((t) null, domain);
        t baseUrl = builder.a();

        h0.a(baseUrl, "baseUrl == null");
        List<String> pathSegments = baseUrl.f;
        if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
            throw new IllegalArgumentException("baseUrl must end in /: " + baseUrl);
        }

        g.i0.a.a_2 gsonConverterFactory = new g.i0.a.a_2(new c.f.b.j());
        h0.a(gsonConverterFactory, "factory == null");
        converterFactories.add(gsonConverterFactory);
        if (baseUrl == null) {
            throw new IllegalStateException("Base URL required.");
        }
        x callFactory = client == null ? new x(new x.b_2()) : client;
        Executor callbackExecutor = platform.a();
        ArrayList callAdapterFactories = new ArrayList(adapterFactories);
        callAdapterFactories.addAll(platform.a(callbackExecutor));
        int size = converterFactories.size() + 1;
        ArrayList arrayList = new ArrayList(platform.c() + size);
        arrayList.add(new g.a_2());
        arrayList.addAll(converterFactories);
        arrayList.addAll(platform.b());
        return new d0(callFactory, baseUrl, Collections.unmodifiableList(arrayList), Collections.unmodifiableList(callAdapterFactories), callbackExecutor, false);
    }

    public ApiService appApi;
    public LoginApi authApi;

    public synchronized LoginApi getAuthApi() {
        if (authApi != null) {
            return authApi;
        }
        d0 retrofit = getRetrofit("https://auth.backend.example/");
        return authApi = retrofit.a(LoginApi.class);
    }

    public synchronized ApiService getAppApi() {
        if (appApi != null) {
            return appApi;
        }
        d0 retrofit = getRetrofit("https://app.backend.example/app/");
        return appApi = retrofit.a(ApiService.class);
    }


}
