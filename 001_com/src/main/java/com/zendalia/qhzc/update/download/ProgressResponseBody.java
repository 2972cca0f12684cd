/*
 * Wraps an OkHttp response so that reading its body publishes progress. The type and length come
 * straight from the wrapped body. source() wraps the body's source in a counting ForwardingSource
 * which, after each read, publishes to RxBus a FileLoadingBean with the content length and the
 * bytes read so far. DownloadCallback listens for those events.
 */
package com.zendalia.qhzc.update.download;

import com.zendalia.qhzc.Event.RxBus;
import com.zendalia.qhzc.bean.FileLoadingBean;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

public class ProgressResponseBody extends ResponseBody {

    /**
     * The wrapped response, whose body supplies the type, the length and the bytes.
     */
    Response originalResponse;

    public ProgressResponseBody(Response originalResponse) {
        super();
        this.originalResponse = originalResponse;
    }

    @Override
    public MediaType contentType() {
        return originalResponse.body().contentType();
    }

    @Override
    public long contentLength() {
        return originalResponse.body().contentLength();
    }

    @Override
    public BufferedSource source() {

        return Okio.buffer(new ForwardingSource(originalResponse.body().source()) {

            // Each source() call makes a new wrapper, so this count starts from zero for each one.
            long totalRead = 0;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // read() returns the number of bytes read, or -1 if this source is exhausted.
                totalRead += bytesRead != -1 ? bytesRead : 0;
                // Publishes on every read, including the final -1 read. A 1000-byte body read as
                // 400, 400 and 200 bytes publishes 400, 800, 1000 and then 1000 again.
                // contentLength() can be -1 when the length is unknown.
                RxBus.getInstance().publish(new FileLoadingBean(contentLength(), totalRead));
                return bytesRead;
            }
        });
    }
}
