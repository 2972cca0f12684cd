/*
 * Response body that forwards to a delegate and adds fields for a mock flag, a request tag and the
 * response's signature header.
 */
package com.zendalia.qhzc.network.session;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.BufferedSource;

public class ResponseBodyWrapper extends ResponseBody {

    public boolean mock;

    public Object tag;

    private ResponseBody delegate;

    public String signature;

    public ResponseBodyWrapper(ResponseBody delegate) {
        this.delegate = delegate;
    }

    @Override
    public MediaType contentType() {
        // A null delegate gives no content type, a length of 0 and no source.
        return delegate != null ? delegate.contentType() : null;
    }

    @Override
    public long contentLength() {
        return delegate != null ? delegate.contentLength() : 0;
    }

    @Override
    public BufferedSource source() {
        return delegate != null ? delegate.source() : null;
    }

}
