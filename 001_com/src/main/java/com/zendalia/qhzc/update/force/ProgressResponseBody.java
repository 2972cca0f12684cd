/*
 * Wraps a ResponseBody so that each read from its source reports the running byte count to a
 * DownloadProgressListener, while content type and length pass straight through. source() builds
 * the counting, buffered source once and then returns that same one, so a single counter belongs
 * to each body.
 */
package com.zendalia.qhzc.update.force;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 描述: 带进度
 */
public class ProgressResponseBody extends ResponseBody {
    private ResponseBody responseBody;
    private DownloadProgressListener progressListener;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, DownloadProgressListener progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Created lazily and reused; a second wrapper would restart the count at 0 while reading
        // the same underlying stream.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            long bytesRead = 0;

            @Override
            public long read(Buffer source, long byteCount) throws IOException {
                long read = super.read(source, byteCount);
                // A read of -1 marks end of stream and adds nothing: reads of 8192 and 1808
                // followed by -1 report 8192, 10000 and 10000, with done true only on the last.
                bytesRead += read != -1 ? read : 0;

                // contentLength may be -1 when the server sends no length; it is passed on
                // unchanged, and a null listener just skips reporting.
                if (progressListener != null) progressListener.onProgress(bytesRead, responseBody.contentLength(), read == -1);

                return read;
            }
        };
    }
}
