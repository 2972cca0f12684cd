package com.zendalia.qhzc.network.utils;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.ByteString;

/**
 * A JSON request body with its md5 signature and the message's arg, read by BNNetworkInterceptor.
 */
public class BNRequestBody extends RequestBody {

    private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");

    public ByteString content;
    public String md5;
    public Object arg;

    @Override
    public MediaType contentType() {
        return JSON;
    }

    @Override
    public long contentLength() throws IOException {
        return content.size();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        sink.write(content);
    }
}
