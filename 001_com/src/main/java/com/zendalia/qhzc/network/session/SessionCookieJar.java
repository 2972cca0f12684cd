/*
 * Process-wide cookie jar holding one session cookie. The cookie is picked by name from responses
 * and sent with every request, whatever the URL.
 */
package com.zendalia.qhzc.network.session;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * 拦截会话cookie记录并在请求中携带。
 * 我们的这套系统中使用的会话cookie只有1个。
 */
public class SessionCookieJar implements CookieJar {

    /**
     * Single shared instance. The private constructor keeps any other instance from being created.
     */
    private static final SessionCookieJar INSTANCE = new SessionCookieJar();

    public static SessionCookieJar getInstance() {
        return INSTANCE;
    }

    public static final String SESSION_COOKIE_NAME = "UFO-SESSION-ID";

    private Cookie sessionCookie = null;

    private SessionCookieJar() {}

    @Nullable
    public Cookie getSessionCookie() {
        return sessionCookie;
    }

    public void setSessionCookie(@Nullable Cookie cookie) {
        this.sessionCookie = cookie;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        if( cookies != null ) {
            for (Cookie cookie : cookies) {
                if (SESSION_COOKIE_NAME.equals(cookie.name())) {
                    sessionCookie = cookie;
                }
            }
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        // Returns an empty list when no cookie is stored, so nothing is sent.
        return sessionCookie != null ? Collections.singletonList(sessionCookie) : new ArrayList<Cookie>();
    }
}
