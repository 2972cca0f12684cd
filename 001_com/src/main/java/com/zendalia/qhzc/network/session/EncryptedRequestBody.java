/*
 * Request body that sends ready-made bytes as JSON and carries a signature and a tag for
 * SessionHeaderInterceptor to read.
 */
package com.zendalia.qhzc.network.session;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.ByteString;

public class EncryptedRequestBody extends RequestBody {

    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    /**
     * Must be set before the body is sized or written, because contentLength and writeTo read it
     * directly.
     */
    public ByteString content;

    public Object tag;

    /**
     * Sent as the session header only when it is non-empty.
     */
    public String signatureHeader;

    @Override public MediaType contentType() {
        return JSON_MEDIA_TYPE;
    }
    @Override public long contentLength() throws IOException {
        return content.size();
    }
    @Override public void writeTo(BufferedSink sink) throws IOException {
        sink.write(content);
    }

    public Object getTag() {
        return tag;
    }
}
