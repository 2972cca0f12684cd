/*
 * Builds the app's shared HTTP stack once, in init. It makes four OkHttp clients that share one
 * disk cache, one HTTP DNS resolver and one persistent cookie jar, then three Retrofit instances
 * that use the custom Gson converter and RxJava call adapters against the same base URL. Callers
 * must run init before using the getters: the BNApi and WithOutRetryApi getters throw until then,
 * while the client, upload, cookie-jar and Gson getters return null. Session values (token,
 * userId, sessionTime) live in static fields behind one lock, and logout resets them together with
 * every stored cookie.
 */
package com.zendalia.qhzc.network;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendalia.qhzc.network.converter.GsonConverterFactory;
import com.zendalia.qhzc.network.session.AesKeyUpdateHandler;
import com.zendalia.qhzc.network.session.SessionHeaderInterceptor;
import com.readystatesoftware.chuck.ChuckInterceptor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class Network {

    public static final boolean DEBUG = false;

    /**
     * Guards token, userId and sessionTime so that a value set on one thread is seen by reads on
     * another.
     */
    private static final Object lock = new Object();

    private static Gson gson;
    private static BNApi bnApi;
    private static WithOutRetryApi withOutRetryApi;

    private static UploadApi uploadApi;

    private static OkHttpClient okHttpClient;

    // 维护的cookie等数据
    public static SetCookieCache cookieCache;
    /**
     * Wraps cookieCache with SharedPreferences persistence; every client built in init uses this
     * one jar, so a cookie set through any API is sent by all of them.
     */
    private static ClearableCookieJar cookieJar;

    private static String token;
    private static String userId;
    private static long sessionTime;

    public static void init(Context context) {

        File cacheDir = new File(context.getCacheDir(), "bnhttp");
        cacheDir.mkdirs();

        // 30 * 1024 * 1024 = 31,457,280 bytes; this single Cache object is handed to all four
        // builders.
        final Cache cache = new Cache(cacheDir, 30 * 1024 * 1024);

        // Default client with 30,000 ms timeouts and the session header interceptor; it backs the
        // BNApi Retrofit instance.
        final OkHttpClient.Builder defaultOkHttpClientBuilder = Network.newClientBuilder(30000, cache).addInterceptor(new SessionHeaderInterceptor(context));
        final String appName = "appOnline";
        if (!TextUtils.equals(appName, "appOnline")) {
            defaultOkHttpClientBuilder.addInterceptor(new ChuckInterceptor(context));
        }

        // Same as the default client but with connection-failure retries turned off, so a failed
        // call is not resent by OkHttp; it backs WithOutRetryApi.
        final OkHttpClient.Builder userUnit = Network.newClientBuilder(30000, cache)
                .retryOnConnectionFailure(false)
                .addInterceptor(new SessionHeaderInterceptor(context));

        // Uses longer 50,000 ms timeouts and backs UploadApi; its network interceptor runs after
        // the application-level session header interceptor, so it sees the request as that
        // interceptor left it.
        final OkHttpClient.Builder payOrderOkBuilder = Network.newClientBuilder(50000, cache)
                .addInterceptor(new SessionHeaderInterceptor(context))
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        final Request request = chain.request();
                        // Appends fixed channel and client-version query parameters and swaps in
                        // the app's own User-Agent; for example, /x becomes
                        // /x?_channel_id=02&_client_version_no=5.18.0.
                        HttpUrl url = request.url().newBuilder()
                                .addQueryParameter("_channel_id", "02")
                                .addQueryParameter("_client_version_no", "5.18.0")
                                .build();
                        Request requestWithUserAgent = request.newBuilder()
                                .removeHeader("User-Agent")
                                .addHeader("User-Agent", getUserAgent())
                                .url(url)
                                .build();
                        return chain.proceed(requestWithUserAgent);
                    }
                });

        // Has no session header interceptor; it becomes the shared okHttpClient that
        // getOkHttpClient returns and Glide uses.
        final OkHttpClient.Builder payOrderdetailOkBuilder = Network.newClientBuilder(50000, cache)
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        final Request request = chain.request();
                        HttpUrl url = request.url().newBuilder()
                                .addQueryParameter("_client_version_no", "5.18.0")
                                .build();
                        Request requestWithUserAgent = request.newBuilder()
                                .removeHeader("User-Agent")
                                .addHeader("User-Agent", getUserAgent())
                                .url(url)
                                .build();
                        // Rewrites each response's Cache-Control to max-age=31536000 (365 × 86,400
                        // seconds, one year), so the shared disk cache treats the response as
                        // fresh that long whatever the server sent.
                        return chain.proceed(requestWithUserAgent)
                                .newBuilder()
                                .header("Cache-Control", "max-age=31536000")
                                .build();
                    }
                });


        //如果存在Stetho，添加进去看调试信息。无侵入依赖
        try {
            // Stetho is loaded by reflection so the app runs without it; when the class is absent,
            // Class.forName throws and the empty catch skips the remaining Stetho setup. The one
            // interceptor instance goes to three builders, not to userUnit.
            Class<?> sthClz = Class.forName("com.facebook.stetho.okhttp3.StethoInterceptor");
            if (null != sthClz) {
                Interceptor sthInterceptorInstance = (Interceptor) sthClz.newInstance();
                defaultOkHttpClientBuilder.addNetworkInterceptor(sthInterceptorInstance);
                payOrderOkBuilder.addNetworkInterceptor(sthInterceptorInstance);
                payOrderdetailOkBuilder.addNetworkInterceptor(sthInterceptorInstance);
            }
            Class<?> stethoClz = Class.forName("com.facebook.stetho.Stetho");
            if (null != stethoClz) {
                Method m = stethoClz.getMethod("initializeWithDefaults", Context.class);
                m.invoke(null, context);
            }
        } catch (Exception ignore) {
        }

        cookieCache = new SetCookieCache();
        cookieJar = new PersistentCookieJar(cookieCache, new SharedPrefsCookiePersistor(context));

        // The cookie jar is set on each builder before build because a built OkHttpClient cannot
        // be changed.
        OkHttpClient clientDefault = defaultOkHttpClientBuilder.cookieJar(cookieJar).build();
        OkHttpClient userClientDefault = userUnit.cookieJar(cookieJar).build();
        OkHttpClient payOrderOkClientDefault = payOrderOkBuilder.cookieJar(cookieJar).build();
        OkHttpClient payOrderdetailOkClientDefault = payOrderdetailOkBuilder.cookieJar(cookieJar).build();

        okHttpClient = payOrderdetailOkClientDefault;

        //只有线上环境才把cookieJar配置到Glide中，其他环境一律都不使用
        if (TextUtils.equals("online", "online") || TextUtils.equals("online", "production")) {
            // Routes Glide image loads through okHttpClient, so they share its cache, DNS, cookies
            // and one-year Cache-Control rewrite.
            Glide.get(context).register(GlideUrl.class, InputStream.class,
                    new OkHttpUrlLoader.Factory(okHttpClient));
        }

        gson = new GsonBuilder().create();
        // retrofit3 uses the no-retry client, retrofit the default client and payRetrofit the
        // 50-second client; all three share gson and getBaseUrl.
        Retrofit retrofit3 = new Retrofit.Builder()
                .client(userClientDefault)
                .baseUrl(getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .client(clientDefault)
                .baseUrl(getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();

        Retrofit payRetrofit = new Retrofit.Builder()
                .client(payOrderOkClientDefault)
                .baseUrl(getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();

        final BNApi bnApiOrigin = retrofit.create(BNApi.class);
        // BNApi callers get a dynamic proxy, so every interface method call goes through
        // AesKeyUpdateHandler, which is given the real Retrofit-made instance and the context.
        bnApi = (BNApi) Proxy.newProxyInstance(bnApiOrigin.getClass().getClassLoader(), bnApiOrigin.getClass().getInterfaces(), new AesKeyUpdateHandler(bnApiOrigin, context));

        withOutRetryApi = retrofit3.create(WithOutRetryApi.class);
        uploadApi = payRetrofit.create(UploadApi.class);
    }

    /**
     * Returns an unbuilt builder with the given cache, the HttpDnsResolver singleton and one
     * timeout in milliseconds used for connect, read and write alike; callers add interceptors and
     * the cookie jar before building.
     */
    public static OkHttpClient.Builder newClientBuilder(long timeout, Cache cache) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.
                cache(cache).
                dns(HttpDnsResolver.getInstance()).
                connectTimeout(timeout, TimeUnit.MILLISECONDS).
                readTimeout(timeout, TimeUnit.MILLISECONDS).
                writeTimeout(timeout, TimeUnit.MILLISECONDS);

        return builder;
    }

    public static OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public static WithOutRetryApi getWithOutRetryApi() {
        if (withOutRetryApi == null) {
            throw new IllegalStateException("You shuold call Network.init() first");
        }
        return withOutRetryApi;
    }

    public static BNApi getBNApi() {
        if (bnApi == null) {
            throw new IllegalStateException("You shuold call Network.init() first");
        }
        return bnApi;
    }

    /**
     * api, getApi and getService are aliases for getBNApi and share its init check.
     */
    public static BNApi api() {
        return getBNApi();
    }

    public static BNApi getApi() {
        return getBNApi();
    }

    public static BNApi getService() {
        return getBNApi();
    }

    /**
     * Unlike getBNApi, this has no init check and returns null before init.
     */
    public static UploadApi getUploadApi() {
        return uploadApi;
    }

    public static Gson getGson() {
        return gson;
    }

    /**
     * The app server; the system property app.server.url points it at another host (a stand-in).
     */
    public static String getBaseUrl() {
        return System.getProperty("app.server.url", "https://m.app.example/");
    }

    /**
     * Parts are joined with semicolons, except that the OS release runs straight into the last
     * token; for example, model "Pixel" and release "9" give
     * BNFinance;1.0.0;Pixel;android-android;9LinuxAndroid.
     */
    public static String getUserAgent() {
        return "BNFinance"
                + ";" + "1.0.0"
                + ";" + android.os.Build.MODEL
                + ";android-android"
                + ";" + android.os.Build.VERSION.RELEASE
                + "LinuxAndroid";
    }

    public static String getToken() {
        synchronized (lock) {
            return token;
        }
    }

    public static void setToken(String token) {
        synchronized (lock) {
            Network.token = token;
        }
    }

    public static String getUserId() {
        synchronized (lock) {
            return userId;
        }
    }

    public static void setUserId(String userId) {
        synchronized (lock) {
            Network.userId = userId;
        }
    }

    /**
     * logout does not reset sessionTime, so this value survives a session reset.
     */
    public static void setSessionTime(long sessionTime) {
        synchronized (lock) {
            Network.sessionTime = sessionTime;
        }
    }

    public static long getSessionTime() {
        synchronized (lock) {
            return sessionTime;
        }
    }

    // The session's AES key is kept as the token, the key being proposed as the userId and the
    // clock offset to the server as the sessionTime.
    public static String getAesKey() {
        return getToken();
    }

    public static void setAesKey(String aesKey) {
        setToken(aesKey);
    }

    public static String getTempAesKey() {
        return getUserId();
    }

    public static void setTempAesKey(String tempAesKey) {
        setUserId(tempAesKey);
    }

    public static long getTimeDiff() {
        return getSessionTime();
    }

    public static void setTimeDiff(long timeDiff) {
        setSessionTime(timeDiff);
    }

    public static void clearSession() {
        logout();
    }

    /**
     * Clears token and userId, then the persistent cookie jar and its in-memory cache; cookieJar
     * is only set in init, so calling this earlier throws NullPointerException.
     */
    public static void logout() {
        setToken(null);
        setUserId(null);
        cookieJar.clear();
        cookieCache.clear();
    }

    public static ClearableCookieJar getCookieJar() {
        return cookieJar;
    }
}
