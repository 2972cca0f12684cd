/*
 * Downloads a file over HTTP with Retrofit and RxJava and writes it to disk while byte progress is
 * reported to a listener. The constructor builds one OkHttp client, with the progress interceptor,
 * a custom DNS resolver, connection retry and 45-second timeouts, and a Retrofit instance on the
 * given base URL. download() then streams the body through DownloadService, writes it to the
 * target file on a computation thread and sends every failure to the caller's subscriber. The last
 * subscription is kept so that cancel() can stop a running download.
 */
package com.zendalia.qhzc.update.force;

import android.support.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import com.zendalia.qhzc.network.HttpDnsResolver;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 描述: 下载请求
 */
public class DownloadClient {
    /**
     * Built once per client; download() creates a new DownloadService proxy from it on every call.
     */
    public Retrofit retrofit;

    private static final String TAG = "DownloadAPI";

    /**
     * Applied separately to connect, read and write, so a long download is only cut off when a
     * single operation stalls this long.
     */
    private static final int TIMEOUT_SECONDS = 45;
    /**
     * Only the most recent download() result is kept here, and cancel() acts on it.
     */
    private Subscription downloadSubscription;

    /**
     * @param listener 进度监听接口
     */
    public DownloadClient(String baseUrl, DownloadProgressListener listener) {
        // Every response fetched through this client passes the interceptor, which receives the
        // listener for progress reporting.
        ProgressInterceptor progressInterceptor = new ProgressInterceptor(listener);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(progressInterceptor)
                .dns(HttpDnsResolver.getInstance())
                .retryOnConnectionFailure(true)
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();

        // Retrofit rejects a base URL whose path does not end in '/', which is why
        // ForceDownloadService passes the output of UrlUtils.getBaseUrl; the RxJava adapter lets
        // DownloadService return rx.Observable.
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    /**
     * 下载
     *
     * @param url
     * @param file
     * @param subscriber
     */
    public void download(@NonNull String url, final File file, final Subscriber subscriber) {
        // Because the url goes in as @Url, an absolute URL replaces the base URL and a relative
        // one is resolved against it.
        downloadSubscription = retrofit.create(DownloadService.class)
                .download(url)
                .subscribeOn(Schedulers.io()) //I/O 操作（读写文件、读写数据库、网络信息交互等）所使用的Scheduler
                .unsubscribeOn(Schedulers.io())
                .map(new Func1<ResponseBody, InputStream>() {
                    @Override
                    public InputStream call(ResponseBody responseBody) {
                        // With @Streaming the body is not buffered in memory, so this stream stays
                        // open and is consumed after observeOn on a computation thread.
                        return responseBody.byteStream();
                    }
                })
                .observeOn(Schedulers.computation())
                .subscribe(new Action1<InputStream>() {
                    @Override
                    public void call(InputStream inputStream) {
                        writeToFile(inputStream);
                    }

                    void writeToFile(InputStream inputStream) {
                        try {
                            // Nothing in this class calls onCompleted, so completion reaches the
                            // subscriber only through FileUtils.writeFile.
                            FileUtils.writeFile(inputStream, file, subscriber);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Write failures reach the same onError as network failures, so the
                            // caller has one error path.
                            subscriber.onError(e);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    void handleError(Throwable throwable) {
                        // Network failures and non-2xx responses, which the RxJava adapter turns
                        // into errors, arrive here.
                        subscriber.onError(throwable);
                    }
                });
    }

    public void cancel() {
        // Does nothing before the first download() or once the subscription has already ended.
        if (downloadSubscription != null && !downloadSubscription.isUnsubscribed()) {
            downloadSubscription.unsubscribe();
        }
    }
}
