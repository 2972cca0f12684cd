/*
 * Response body wrapper that passes content type, length and source through to the wrapped body.
 * It also carries extra fields: arg and rspMd5, which BNNetworkInterceptor fills, and an isMock
 * flag.
 */
package com.zendalia.qhzc.network.utils;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.BufferedSource;

public class BNResponseBody extends ResponseBody {

    private ResponseBody responseBody;

    public Object arg;
    public String rspMd5;
    public boolean isMock;

    public BNResponseBody(ResponseBody responseBody) {
        this.responseBody = responseBody;
    }

    @Override
    public MediaType contentType() {
        // A null wrapped body gives a null type, a length of 0 and a null source.
        return responseBody != null ? responseBody.contentType() : null;
    }

    @Override
    public long contentLength() {
        return responseBody != null ? responseBody.contentLength() : 0;
    }

    @Override
    public BufferedSource source() {
        return responseBody != null ? responseBody.source() : null;
    }

}
