/*
 * Downloads a file over HTTP with OkHttp into a local file, resuming from a saved byte offset when
 * one is set, and can also query a URL's content length. Network work runs on OkHttp's threads,
 * while every listener callback is posted through a main-looper Handler, so listeners run on the
 * Android main thread. download() keeps updating the DownloadInfo's finished size as bytes are
 * written, and a later download() with the same DownloadInfo resumes from that offset. pause()
 * sets a volatile flag that the running copy loop checks once per buffer.
 */
package qhzc.zendalia.com.download.network;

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
import qhzc.zendalia.com.download.utils.FileUtil;

/**
 * okhttp3 下载类
 *
 */
public class DownloadWithOkhttpImpl implements DownloadInterface {
    private static final String TAG = DownloadWithOkhttpImpl.class.getName();
    /**
     * Built once per instance from the Config, so the retry and connect-timeout settings apply to
     * every request this object makes.
     */
    private OkHttpClient okHttpClient;
    /**
     * Bound to the main looper so that callbacks raised on OkHttp's worker threads are delivered
     * on the main thread.
     */
    private Handler mHandler;
    /**
     * Volatile because pause() is called from another thread than the one running the copy loop
     * that reads it.
     */
    private volatile boolean pause = false;

    /**
     * Uses a default Config, so the retry flag and connect timeout are whatever Config sets by
     * default.
     */
    public DownloadWithOkhttpImpl() {
        this(new Config());
    }

    /**
     * The connect timeout from Config is read as milliseconds.
     */
    public DownloadWithOkhttpImpl(Config config) {
        okHttpClient = new OkHttpClient().newBuilder()
                .retryOnConnectionFailure(config.isRetry())     //是否重连
                .connectTimeout(config.getConnectTimeout(), TimeUnit.MILLISECONDS)
                .build();

        mHandler = new Handler(Looper.getMainLooper());
    }


    /**
     * Works in two modes. With no listener it blocks on execute() and returns the length itself.
     * With a listener it enqueues the request, returns TOTAL_ERROR at once, and later reports the
     * length or a failure through the listener on the main thread.
     */
    @Override
    public long getContentLength(String downloadUrl, @Nullable final OnSizeListener listener) {
        Request request = new Request.Builder()
                .url(downloadUrl)
                .build();
        if (listener == null) { //直接返回
            try {
                Response response = okHttpClient.newCall(request).execute();
                if (response != null && response.isSuccessful()) {
                    final long contentLength = response.body().contentLength();
                    response.close();
                    // A length of 0 is reported as TOTAL_ERROR. OkHttp reports an unknown length
                    // as -1, which already equals TOTAL_ERROR.
                    return contentLength == 0 ? TOTAL_ERROR : contentLength;

                }
                if (response != null) {
                    response.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {//异步回掉返回
            try {
                // Failures in this branch all use error code 6. A successful response whose length
                // is not positive uses code 7 instead.
                okHttpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, final IOException e) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(
                                        new DownloadException(6,
                                                "获取文件大小失败! [" + e.getMessage() + "]", e.getCause()));
                            }
                        });

                    }


                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            if (response != null && response.isSuccessful() && response.body() != null) {
                                final long contentLength = response.body().contentLength();
                                // The response is closed before posting, so only the captured
                                // contentLength crosses to the main thread.
                                response.close();
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A length of 0 or -1, for example when the server sends
                                        // no Content-Length, ends in onError rather than onAction.
                                        if (contentLength > 0) {
                                            listener.onAction(contentLength);
                                        } else {
                                            listener.onError(
                                                    new DownloadException(7,
                                                            "获取文件大小为0，请重试"));
                                        }
                                    }
                                });

                            } else {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(
                                                new DownloadException(6,
                                                        "获取文件大小失败!"));
                                    }
                                });
                            }
                        } catch (final Exception e) {
                            e.printStackTrace();
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onError(
                                            new DownloadException(6,
                                                    "获取文件大小失败! [" + e.getMessage() + "]", e.getCause()));
                                }
                            });
                        }

                    }
                });
            } catch (final Exception e) {
                e.printStackTrace();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(
                                new DownloadException(6,
                                        "获取文件大小失败! [" + e.getMessage() + "]", e.getCause()));
                    }
                });
            }

        }

        // Reached on every asynchronous call and on every failed synchronous call, so callers
        // using a listener must ignore this return value.
        return TOTAL_ERROR;
    }

    /**
     * Error codes passed to the listener: 1 for an empty URL, 2 for an empty file path, 3 for too
     * little storage, 5 for a non-2xx status, 6 for network or I/O failure, 7 for a bad or unknown
     * length, and 10 for any other exception.
     */
    @Override
    public void download(@NonNull final DownloadInfo downloadInfo, final OnDownloadListener listener) {
        // The flag is cleared at the start, so a pause() made before this call does not stop the
        // new download.
        pause = false;
        if (TextUtils.isEmpty(downloadInfo.getUrl())) { //下载地址错误
            callbackError(listener, 1, "下载地址错误", null);
            return;
        }
        if (TextUtils.isEmpty(downloadInfo.getFilePath())) {
            callbackError(listener, 2, "保存到sd卡失败", null);
            return;
        }
        // finishedSize is the resume offset and length is the full file size. Both must come from
        // an earlier run or from getContentLength.
        final long startPos = downloadInfo.getFinishedSize();
        final long endPos = downloadInfo.getLength();
        Request.Builder builder = new Request.Builder();
        // Resuming needs a known total, so a saved offset with a length of 0 or less fails with
        // code 7 before any request is sent.
        if (startPos > 0) { //断点续传
            if (endPos > 0) {
                builder.addHeader("RANGE", "bytes=" + startPos + "-" + endPos);
            } else {
                callbackError(listener, 7, "获取文件大小失败,请重试!", null);
                return;
            }
        }
        builder.url(downloadInfo.getUrl());
        final Request request = builder.build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                callbackError(listener, 6, "下载失败! [" + e.getMessage() + "]", e.getCause());
            }

            @Override
            public void onResponse(final Call call, Response response) throws IOException {
                if (response == null) {
                    callbackError(listener, 6, "下载失败! [response is null]", null);
                    return;
                }
                Log.i(TAG, "response.code() = " + response.code());
                if (!response.isSuccessful()) {
                    callbackError(listener, 5, "下载失败! [response code error " + response.code() + "]", null);
                    response.close();
                    return;
                }
                InputStream is = null;
                RandomAccessFile randomAccessFile = null;
                try {

                    File file = new File(downloadInfo.getFilePath());

                    //文件不存在就创建
                    if (!file.getParentFile().exists()) {
                        boolean success = file.getParentFile().mkdirs();
                        if (!success) {
                            success = file.getParentFile().createNewFile();
                        }
                    }
                    // In "rwd" mode each write reaches the storage device before write returns, so
                    // the bytes on disk keep pace with the finishedSize saved after every chunk.
                    randomAccessFile = new RandomAccessFile(file, "rwd");

                    if (response.body() == null) {
                        callbackError(listener, 7, "获取文件长度失败! [response.body() is null]", null);
                        return;
                    }
                    // For a 206 reply this is only the remaining bytes, not the size of the whole
                    // file.
                    final long totalLength = response.body().contentLength();
                    if (totalLength <= 0) {
                        callbackError(listener, 7, "获取文件长度失败!", null);
                        response.close();
                        return;
                    }
                    // A server that ignores the Range header sends the whole file, so writing
                    // starts again from the beginning.
                    if (startPos > 0 && response.code() != 206) {
                        downloadInfo.setFinishedSize(0);
                    }

                    // For example, with 4000 bytes already saved and a 206 body of 6000 bytes, the
                    // total is 10000. If the server ignored the range, finishedSize is now 0 and
                    // the total is just the body length.
                    final long currentTotalLength = totalLength + downloadInfo.getFinishedSize();
                    // The free-space check uses the full file size, including bytes already on
                    // disk.
                    if (!FileUtil.isSdcardMemonyAvailable(currentTotalLength)) {//空间不足
                        callbackError(listener, 3, "存储空间已满!", null);
                        response.close();
                        return;
                    }

                    long currentSize = downloadInfo.getFinishedSize();


                    byte[] buf = new byte[1024 * 4];
                    int sum;
                    // Writing starts at the saved offset. After a reset to 0, the old file is
                    // overwritten from its start.
                    randomAccessFile.seek(currentSize);
                    is = response.body().byteStream();
                    while ((sum = is.read(buf)) != -1) {
                        // The flag is checked once per 4 KB buffer, so up to one more buffer may
                        // be written after pause() is called.
                        if (pause) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.onPaused();
                                    }
                                }
                            });

                            // After the call is cancelled, the finally block still closes the
                            // stream and file. finishedSize keeps the last written offset for the
                            // next resume.
                            call.cancel();
                            return;
                        }
                        randomAccessFile.write(buf, 0, sum);
                        currentSize += sum;
                        // Continuing the example above, after one more 4096-byte read currentSize
                        // is 8096 and percent is (int)(8096 / 10000 * 100) = 80.
                        final int percent = (int) (1.0f * currentSize / currentTotalLength * 100);
                        // This is updated from the worker thread while the posted onDownloading
                        // callbacks read the same DownloadInfo on the main thread.
                        downloadInfo.setFinishedSize(currentSize);  //保存下载大小，用于暂停下载后下次下载从当前位置开始
                        if (listener != null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onDownloading(percent, downloadInfo);
                                }
                            });
                        }
                    }

                    // Sent only when the stream reaches end-of-input. Pausing returns early, and
                    // errors jump to the catch blocks, so neither path reaches this success
                    // callback.
                    if (listener != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onDownloadSuccess();
                            }
                        });
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    // The exception's cause, not the exception itself, goes into the
                    // DownloadException. The message part is taken from the exception.
                    callbackError(listener, 6, "下载失败! [" + e.getMessage() + "]", e.getCause());
                } catch (Exception e) {
                    e.printStackTrace();
                    callbackError(listener, 10, "下载失败! [" + e.getMessage() + "]", e.getCause());
                } finally {
                    // Each close is done separately, so a failure closing the stream still lets
                    // the file close.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (randomAccessFile != null) {
                        try {
                            randomAccessFile.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }


    /**
     * Does nothing when the listener is null. Otherwise the DownloadException is built and
     * delivered on the main thread, like every other callback in this class.
     */
    private void callbackError(final OnDownloadListener listener, final int code, final String message, final Throwable cause) {
        if (listener != null) {

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloadFailed(new DownloadException(code, message, cause));
                }
            });
        }
    }

    @Override
    public void pause() {
        // Only takes effect while a download() copy loop is running. A later download() clears the
        // flag again.
        this.pause = true;
    }

    @Override
    public boolean isPaused() {
        return false;
    }
}
