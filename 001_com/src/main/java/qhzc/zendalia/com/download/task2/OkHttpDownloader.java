/*
 * Downloads a URL into a local file with OkHttp, resumes from a saved byte count and reports
 * progress, pause, success and failure to listeners. download() checks the DownloadInfo, adds a
 * range header when bytes are already saved and enqueues the call. The response is then streamed
 * on OkHttp's worker thread into a RandomAccessFile at the right offset. Every listener callback
 * is posted through a main-looper Handler, so listeners run on the UI thread. A shared volatile
 * paused flag is cleared by download(), set by pause() and checked by the copy loop after each
 * read.
 */
package qhzc.zendalia.com.download.task2;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import qhzc.zendalia.com.download.entity.Config;
import qhzc.zendalia.com.download.entity.DownloadInfo;
import qhzc.zendalia.com.download.entity.OnDownloadListener;
import qhzc.zendalia.com.download.entity.OnSizeListener;
import qhzc.zendalia.com.download.exception.DownloadException;
import qhzc.zendalia.com.download.util.FileUtil;

public class OkHttpDownloader implements Downloader {

    private static final String TAG = "qhzc.zendalia.com.download.c.b";

    private OkHttpClient client;

    private Handler handler;

    /**
     * Written by pause() on any thread and read by the copy loop on OkHttp's worker thread.
     * volatile makes the change visible without locking.
     */
    private volatile boolean paused = false;

    public OkHttpDownloader() {
        this(new Config());
    }

    /**
     * The retry flag and connect timeout come from Config, and the timeout is read as
     * milliseconds. The Handler is bound to the main looper so posted callbacks run on the UI
     * thread.
     */
    public OkHttpDownloader(Config config) {
        client = new OkHttpClient().newBuilder()
                .retryOnConnectionFailure(config.isRetry())
                .connectTimeout(config.getConnectTimeout(), TimeUnit.MILLISECONDS).build();
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Without a listener the request runs synchronously and blocks the caller. It returns the
     * length, or falls through to UNKNOWN_SIZE on failure. With a listener the call is enqueued,
     * the method returns UNKNOWN_SIZE at once, and the result arrives later on the main thread.
     */
    @Override
    public long fetchSize(String url, @Nullable final OnSizeListener listener) {
        final Request request = new Request.Builder().url(url).build();
        if (listener == null) {
            try {
                Response response = client.newCall(request).execute();
                if (response != null && response.isSuccessful()) {
                    long length = response.body().contentLength();
                    response.close();
                    // OkHttp reports -1 for an unknown length, and a zero length is also turned
                    // into -1. Callers therefore see only a positive size or -1.
                    return length == 0 ? -1 : length;
                }
                if (response != null) {
                    response.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                // These callbacks run on OkHttp's dispatcher thread, so each outcome is re-posted
                // to the handler before the listener is touched.
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, final IOException e) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(new DownloadException(6, "获取文件大小失败! [" + e.getMessage() + "]", e.getCause()));
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {

                        try {
                            if (response != null && response.isSuccessful() && response.body() != null) {
                                final long length = response.body().contentLength();
                                response.close();
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Zero and unknown (-1) lengths both end in error code 7
                                        // instead of onAction.
                                        if (length > 0) {
                                            listener.onAction(length);
                                        }else {
                                            listener.onError(new DownloadException(7, "获取文件大小为0，请重试"));
                                        }
                                    }
                                });
                            } else {
                                // The body is closed here because the success branch, which closes
                                // the response, was skipped.
                                if (response != null && response.body() != null) {
                                    response.body().close();
                                }
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(new DownloadException(6, "获取文件大小失败!"));
                                    }
                                });
                            }

                        } catch (final Exception e) {
                            e.printStackTrace();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onError(new DownloadException(6, "获取文件大小失败! [" + e.getMessage() + "]", e.getCause()));
                                }
                            });
                        }

                    }
                });
            } catch (final Exception e) {
                // Catches failures while building or enqueuing the call itself, and reports them
                // with the same code 6 as network errors.
                e.printStackTrace();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(new DownloadException(6, "获取文件大小失败! [" + e.getMessage() + "]", e.getCause()));
                    }
                });
            }
        }
        return Downloader.UNKNOWN_SIZE;
    }

    @Override
    public void download(@NonNull final DownloadInfo downloadInfo, final OnDownloadListener listener) {
        // Clears any earlier pause so this run is not stopped at its first chunk. As a result, a
        // pause() issued before download() is discarded.
        paused = false;

        // An empty URL (code 1) and an empty file path (code 2) are rejected before any request is
        // made. The failure is still delivered later on the main thread.
        if (TextUtils.isEmpty(downloadInfo.getUrl())) {
            notifyFailure(listener, 1, "下载地址错误", null);
            return;
        }
        if (TextUtils.isEmpty(downloadInfo.getFilePath())) {
            notifyFailure(listener, 2, "保存到sd卡失败", null);
            return;
        }

        final long downloadedCount = downloadInfo.getFinishedSize();

        final long contentLength = downloadInfo.getLength();

        Request.Builder builder = new Request.Builder();
        // 断点续传：从已下载的位置继续请求
        if (downloadedCount > 0 ) {
            // A resume needs a known total length for the range end. If bytes are saved but the
            // length is 0 or less, the download fails with code 7 instead of restarting. Example:
            // with 1000 of 5000 bytes saved, the request sends bytes=1000-5000.
            if (contentLength <= 0){
                notifyFailure(listener, 7, "获取文件大小失败,请重试!",null);
                return;
            }
            builder.addHeader("RANGE", "bytes=" + downloadedCount +"-" + contentLength);
        }

        builder.url(downloadInfo.getUrl());

        final Request request = builder.build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                notifyFailure(listener, 6, "下载失败! [" + e.getMessage() + "]",
                        e.getCause());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if (response == null) {
                    notifyFailure(listener, 6, "下载失败! [response is null]",
                            null);
                    return;
                }

                Log.i(TAG, "response.code() = " + response.code());

                // A non-2xx response fails with code 5. The body is closed here because the
                // try/finally below is never reached.
                if (!response.isSuccessful()) {
                    notifyFailure(listener, 5, "下载失败! [response code error " + response.code() + "]", null);
                    if (response.body() != null) {
                        response.body().close();
                    }
                    return;
                }

                InputStream is = null;

                RandomAccessFile out = null;
                try {
                    File file = new File(downloadInfo.getFilePath());
                    if (!file.getParentFile().exists()) {
                        if(!file.getParentFile().mkdirs()) {
                            file.getParentFile().createNewFile();
                        }
                    }
                    // Mode rwd writes each content update synchronously to storage.
                    out = new RandomAccessFile(file, "rwd");
                    if (response.body() == null) {
                        notifyFailure(listener, 7, "获取文件长度失败! [response.body() is null]", null);
                        return;
                    }

                    long current = 0;

                    // A server that ignores the range answers with the full file, so writing then
                    // starts from the beginning.
                    long offset = response.code() == 206 ? downloadInfo.getFinishedSize() : 0;

                    long contentLength = response.body().contentLength();
                    // OkHttp gives -1 when the length is unknown, and that fails here with code 7.
                    // Both the space check and the percent need a total.
                    if (contentLength <= 0) {
                        notifyFailure(listener, 7, "获取文件长度失败!", null);
                        return;
                    }
                    // For a 206 response the body length covers only the remaining bytes, so the
                    // saved offset is added back to get the full file size. Example: 1000 bytes
                    // saved plus a 4000-byte partial body gives 5000, and that total is what the
                    // space check tests.
                    contentLength += offset;
                    if (!FileUtil.isSpaceAvailable(contentLength)) {
                        notifyFailure(listener, 3, "存储空间已满!", null);
                        return;
                    }

                    current += offset;

                    // Writing starts after the bytes already saved. For a fresh download or a full
                    // response this is offset 0.
                    out.seek(current);

                    byte[] bys = new byte[4096];
                    is = response.body().byteStream();
                    while (true) {
                        int len = is.read(bys);

                        // Only end of stream signals success. The byte count received is never
                        // compared with contentLength.
                        if (len == -1) {
                            if (listener != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onDownloadSuccess();
                                    }
                                });
                            }
                            break;
                        }

                        // The pause check runs after a read, so the chunk just read is dropped
                        // unwritten and finishedSize keeps the previous total. A later resume
                        // requests those bytes again. Cancelling the call stops further reading
                        // from the connection.
                        if (paused) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.onPaused();
                                    }
                                }
                            });
                            call.cancel();
                            break;
                        }


                        out.write(bys, 0, len);

                        current += len;

                        // Percent is taken against the full file size in float math. Example: 2500
                        // of 5000 bytes gives 50.
                        final int percent = (int) (current * 1.0f / contentLength * 100);

                        // The DownloadInfo is updated on the worker thread after each write, and
                        // the same object is passed to onDownloading on the main thread. Its
                        // finished size becomes the starting point for a later download() call.
                        downloadInfo.setFinishedSize(current);

                        if (listener != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onDownloading(percent, downloadInfo);
                                }
                            });
                        }

                    }

                } catch (IOException e) {
                    // IO errors report code 6, and any other exception reports code 10.
                    e.printStackTrace();
                    notifyFailure(listener, 6, "下载失败! [" + e.getMessage() + "]", e.getCause());
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyFailure(listener, 10, "下载失败! [" + e.getMessage() + "]", e.getCause());
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });


    }

    /**
     * Wraps the code, message and cause in a DownloadException and posts it to the main thread.
     * Nothing is posted when listener is null.
     */
    private void notifyFailure(final OnDownloadListener listener, final int code, final String message, final Throwable cause) {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloadFailed(new DownloadException(code, message, cause));
                }
            });
        }
    }

    @Override
    public void pause() {
        // Only sets the flag. The running loop notices it after its next read completes, so a read
        // that blocks delays the pause.
        paused = true;
    }

    @Override
    public boolean isDownloading() {
        return false;
    }
}
