/*
 * OkHttp interceptor that replaces the default User-Agent, asks for JSON and wraps every response
 * body in BNResponseBody. When the request body is a BNRequestBody, its md5 goes out in the
 * MD5_HEADER header and its arg object is copied onto the wrapped response. Any MD5_HEADER value
 * the server returns is stored on the wrapper as rspMd5.
 */
package com.zendalia.qhzc.network.utils;

import android.text.TextUtils;

import com.zendalia.qhzc.network.Network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class BNNetworkInterceptor implements Interceptor {

    private static final String MD5_HEADER = "shths";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder()
                .removeHeader("User-Agent") // 去除系统默认的http头
                .addHeader("Accept", "application/json; charset=UTF-8")
                .addHeader("User-Agent", Network.getUserAgent());
        // A null body fails instanceof, so bodiless requests, and any body that is not a
        // BNRequestBody, get no md5 header and no arg.
        boolean needAddSession = request.body() instanceof BNRequestBody;
        if (needAddSession){
            String md5 = ((BNRequestBody)request.body()).md5;
            if (!TextUtils.isEmpty(md5)) requestBuilder.addHeader(MD5_HEADER, md5);
        }

        Response response = chain.proceed(requestBuilder.build());
        BNResponseBody responseBody = new BNResponseBody(response.body());

        String rspMd5 = response.header(MD5_HEADER);
        if (!TextUtils.isEmpty(rspMd5)) responseBody.rspMd5 = rspMd5;

        if (needAddSession){
            responseBody.arg = ((BNRequestBody) request.body()).arg;
        }

        return response.newBuilder().body(responseBody).build();
    }
}
