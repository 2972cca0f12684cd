/*
 * Saves a Retrofit response body to saveDir/fileName and reports progress for as long as the
 * callback is subscribed. The constructor subscribes to FileLoadingBean events on RxBus and
 * forwards each one to onProgress on the Android main thread. onResponse then writes the body to
 * disk, calls onDownloaded with the file and ends that subscription. Subclasses supply onProgress,
 * onDownloaded and Retrofit's onFailure, which also receives write errors. Each instance serves
 * one download, since it subscribes only once, in its constructor.
 */
package com.zendalia.qhzc.update.download;

import com.zendalia.qhzc.Event.RxBus;
import com.zendalia.qhzc.bean.FileLoadingBean;

import java.io.File;

import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public abstract class DownloadCallback implements Callback<ResponseBody> {
    private String saveDir;
    private String fileName;
    /**
     * Holds the progress subscription. download's finally unsubscribes it, and a
     * CompositeSubscription stays closed after that.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public DownloadCallback(String saveDir, String fileName) {
        this.saveDir = saveDir;
        this.fileName = fileName;
        subscribeProgress();
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
            // Failures are printed and passed to onFailure. onDownloaded is not called, and the
            // progress subscription is ended.
            download(response);
        } catch (Exception e) {
            e.printStackTrace();
            onFailure(call, e);
        }
    }

    public File download(Response<ResponseBody> response) throws Exception {

        File file = null;
        BufferedSource source = null;
        BufferedSink sink=null;
        try {
            File dir = new File(saveDir);
            if (!dir.exists()) {
                // mkdirs also creates any missing parent folders. Its result is not checked, so a
                // failure shows up only when the sink opens the file.
                dir.mkdirs();
            }
            file = new File(dir, fileName);
            source = Okio.buffer(Okio.source(response.body().byteStream()));
            sink=Okio.buffer(Okio.sink(file));
            // writeAll copies the whole body through the response's source; if
            // ProgressResponseBody wraps that body, these reads publish the events onProgress
            // receives.
            sink.writeAll(source);
            sink.flush();

            // The sink is already flushed, so onDownloaded sees the complete file even though the
            // streams close only in finally.
            onDownloaded(file);
            // The subscription ends in finally, after onDownloaded returns or on failure.

        }finally {
            unsubscribeProgress();
            if (source != null) {
                source.close();
            }
            if (sink != null) {
                sink.close();
            }
        }

        return file;
    }



    private void subscribeProgress() {
        subscriptions.add(RxBus.getInstance()
                .observe(FileLoadingBean.class)
                .onBackpressureBuffer()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        FileLoadingBean bean = (FileLoadingBean) o;
                        onProgress(bean.getProgress(), bean.getTotal());
                    }
                }));
    }

    private void unsubscribeProgress() {
        if (!subscriptions.isUnsubscribed()) subscriptions.unsubscribe();
    }

    public abstract void onProgress(long progress, long total);
    public abstract void onDownloaded(File file);
}
