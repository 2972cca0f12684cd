/*
 * Runs one download described by a DownloadInfo. It reconciles the request with the record cached
 * through CacheWithDb, asks DownloadWithOkhttpImpl for the remote size, then starts the transfer
 * or reports it as already done. Instances come only from Builder, which fills the private fields,
 * and download() must run before pause() has a client to stop. The manager passes itself to the
 * network layer as listener, saves status changes (0 new, 1 started, 2 ready, 3 paused, 4 failed,
 * 5 done) and forwards progress, pause, success and failure to the caller's listener.
 */
package qhzc.zendalia.com.download.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.File;

import qhzc.zendalia.com.download.db.CacheDownloadInfoInterface;
import qhzc.zendalia.com.download.db.CacheWithDb;
import qhzc.zendalia.com.download.entity.Config;
import qhzc.zendalia.com.download.entity.DownloadInfo;
import qhzc.zendalia.com.download.entity.OnDownloadListener;
import qhzc.zendalia.com.download.entity.OnSizeListener;
import qhzc.zendalia.com.download.exception.DownloadException;
import qhzc.zendalia.com.download.network.DownloadInterface;
import qhzc.zendalia.com.download.network.DownloadWithOkhttpImpl;

public class DownloadManager implements OnDownloadListener{
    private static final String TAG = DownloadManager.class.getName();
    private DownloadInfo downloadInfo;
    private Config config;
    private DownloadInterface download;
    private OnDownloadListener listener;
    /**
     * Time of the last progress save in epoch milliseconds; starting at 0 makes the first
     * onDownloading call save at once.
     */
    private long lastSaveTime = 0;
    private Context context;
    private CacheDownloadInfoInterface cache; //缓存接口
    /**
     * When true, a record marked done (5) with its file present is not reported finished
     * immediately; it goes on to the remote size check.
     */
    private boolean sensitivity;
    /**
     * Bound to the main looper, so the callbacks posted from download() run on the UI thread.
     */
    private Handler mHandler;

    private DownloadManager() {
        this.cache = new CacheWithDb();
        mHandler = new Handler(Looper.getMainLooper());
    }

    private void setContext(Context context) {
        this.context = context;
    }

    private void setDownloadInfo(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    private void setConfig(Config config) {
        this.config = config;
    }

    private void setListener(OnDownloadListener listener) {
        this.listener = listener;
    }

    private void setSensitivity(boolean sensitivity) {
        this.sensitivity = sensitivity;
    }

    public void download(){
        // The cached record is found by URL only; version and file path then decide whether it
        // describes the same file.
        DownloadInfo downloadedInfo = cache.findDownloadedInfoByUrl(context, downloadInfo.getUrl());
        File targetFile = new File(downloadInfo.getFilePath());
        //判断本地缓存的信息与当前要下载的是不是同一个文件
        if(downloadedInfo == null || !downloadInfo.getVersion().equals(downloadedInfo.getVersion())//version用于标记文件版本
            || !downloadInfo.getFilePath().equals(downloadedInfo.getFilePath())){
            // Different file: an existing record is reused by its id and overwritten with the new
            // path and version. Any file already at the requested path is deleted, since the
            // cached progress does not apply to it.
            if(downloadedInfo != null){
                downloadInfo.setId(downloadedInfo.getId());
                cache.update(context,downloadInfo);
                if(targetFile.exists()){
                    targetFile.delete();
                }
            }else{
                // Only a positive id is stored. On EXEC_ERROR the info keeps its previous id, and
                // CacheWithDb then rejects later updates whose id is 0 or less.
                int id = cache.insert(context,downloadInfo);
                if(id > 0){
                    downloadInfo.setId(id);
                }
                if(targetFile.exists()){
                    targetFile.delete();
                }
            }
        }else{
            //是同一个文件，判断状态是否已下载完成（5：已下载）
            if(!sensitivity && downloadedInfo.getStatus() == 5 && targetFile.exists()){
                // Same file, finished and present, with sensitivity off: the caller gets the size
                // and success callbacks on the main thread and no network request is made.
                if(listener != null){
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResponseFileSize(downloadInfo);
                            listener.onDownloadSuccess();
                        }
                    });
                }
                return;
            }else{
                // Otherwise the cached record replaces the request object, carrying over its id,
                // length, finished size and status.
                downloadInfo = downloadedInfo;
            }

            // A missing file cannot be resumed, so progress and status restart from zero.
            if(!targetFile.exists()){
                downloadInfo.setFinishedSize(0);
                downloadInfo.setStatus(0);
            }
        }
        // This is the length stored before the size request. A record with no stored length (0 or
        // less) skips both comparisons below.
        final long originalLength = downloadInfo.getLength();
        // A new network client is created on each download() call, and pause() reaches only the
        // latest one.
        download = new DownloadWithOkhttpImpl(config);
        //未下载（0）的任务更新状态为开始（1）
        if(downloadInfo.getStatus() == 0){
            downloadInfo.setStatus(1);
        }
        download.getContentLength(downloadInfo.getUrl(), new OnSizeListener() {
            @Override
            public void onAction(long fileSize) {
                //已经下载过且已经完成
                if(originalLength > 0 && originalLength == fileSize && downloadInfo.getStatus() == 5){
                    // Status 5 can still be set here only when sensitivity let a finished record
                    // through. If the stored length equals the remote size (e.g. 1024 and 1024),
                    // success is reported without downloading.
                    if(listener != null){
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResponseFileSize(downloadInfo);
                                listener.onDownloadSuccess();
                            }
                        });
                    }
                    return;
                }

                //文件大小发生变化，从头重新下载
                if(originalLength > 0 && originalLength != fileSize){
                    // Example: the stored length is 1024 but the server now reports 2048, so
                    // finished size drops to 0 and the whole file is fetched again.
                    downloadInfo.setFinishedSize(0);
                }
                downloadInfo.setLength(fileSize);
                //更新任务状态为准备下载（2）
                downloadInfo.setStatus(2);
                //切换到主线程执行回调和下载
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        //这个回调在开始下载之前
                        if(listener != null && listener.onResponseFileSize(downloadInfo)){
                            //回调返回true时不继续下载
                            return;
                        }
                        //更新记录并开始下载
                        cache.update(context,downloadInfo);
                        // The record is saved with the new length and status 2 before the transfer
                        // starts. The manager is passed as listener, so progress and end events go
                        // through the saving callbacks below.
                        download.download(downloadInfo,DownloadManager.this);
                    }
                });
            }

            @Override
            public void onError(final DownloadException e) {
                if(listener != null){
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A size lookup error reaches the caller as a failure, but unlike
                            // onDownloadFailed it writes no status 4 to the cache.
                            listener.onDownloadFailed(e);
                        }
                    });
                }
            }
        });

    }

    public void pause(){
        //暂停下载
        if(download != null){
            // This only asks the network layer to stop; status 3 is saved when it answers through
            // onPaused. If download() has not yet created a client, nothing happens.
            download.pause();
        }
    }

    public int downloadStatus(){
        // Reads the in-memory record, which after download() may be the cached record rather than
        // the one Builder made.
        return downloadInfo.getStatus();
    }


    @Override
    @Deprecated
    public void onDownloading(int speed, DownloadInfo downloadInfo) {
        // Saves the record passed in by the network layer at most once per save interval. With
        // 1000 ms, a call 400 ms after the last save is dropped, unless finished size has reached
        // length, so the completed size is stored at once. The caller's onDownloading is throttled
        // the same way.
        long time = System.currentTimeMillis();
        if(time - lastSaveTime > config.getSaveProgressInteravlTime()
                || downloadInfo.getLength() <= downloadInfo.getFinishedSize()){
            cache.update(context,downloadInfo);
            if(listener != null){
                listener.onDownloading(speed, downloadInfo);
            }
            lastSaveTime = time;
        }
    }

    @Override
    @Deprecated
    public void onPaused() {
        // Status 3 marks a pause, and the saved finished size is what a later download() call
        // picks up.
        downloadInfo.setStatus(3);
        cache.update(context,downloadInfo);
        if(listener != null){
            listener.onPaused();
        }
    }

    @Override
    @Deprecated
    public void onDownloadSuccess() {
        // Status 5 is what lets a later download() call skip a file that is still on disk.
        downloadInfo.setStatus(5);
        cache.update(context,downloadInfo);
        if(listener != null){
            listener.onDownloadSuccess();
        }
    }

    @Override
    @Deprecated
    public void onDownloadFailed(DownloadException e) {
        // Status 4 is saved before the caller hears of the failure.
        downloadInfo.setStatus(4);
        cache.update(context,downloadInfo);
        if(listener != null){
            listener.onDownloadFailed(e);
        }
    }

    @Override
    @Deprecated
    public boolean onResponseFileSize(DownloadInfo downloadInfo) {
        // Always false; the caller's own onResponseFileSize is invoked from download(), not
        // through this method.
        return false;
    }

    public static class Builder {
        private Context context; //上下文
        private String url;
        private String saveFilePath; //保存的file路径
        private String version = ""; //文件的版本号，如果下载同一网络文件，更新了数据，可以改变此参数，此参数参于判断是否已下载的条件之一
        private int connectTimeOut = 30 * 1000; //超时时间
        private boolean retry = true; //是否需要超时重试
        private int saveProgressTime = 1000; //下载进度保存间隔时间
        private OnDownloadListener listener;
        private boolean sensitivity;

        /**
         * 构造函数
         * @param context 上下文，最好传入Application的context
         * @param url 需要下载的文件路径
         * @param saveFile 需要保存到的路径
         */
        public Builder(@NonNull Context context, @NonNull String url, @NonNull File saveFile){
            this.url = url;
            this.context = context;
            this.saveFilePath = saveFile.getPath();
        }
        public Builder context(@NonNull Context context){
            this.context = context;
            return this;
        }
        public Builder url(@NonNull String url){
            this.url = url;
            return this;
        }
        public Builder filePath(@NonNull File saveFile){
            this.saveFilePath = saveFile.getPath();
            return this;
        }
        public Builder version(@NonNull String version){
            this.version = version;
            return this;
        }
        public Builder connectTimeOut(@IntRange(from = 1000) int connectTimeOut){
            this.connectTimeOut = connectTimeOut;
            return this;
        }
        public Builder retry(boolean retry){
            this.retry = retry;
            return this;
        }
        public Builder saveProgressIntervalTime(@IntRange(from = 1, to = 20*1000) int time){
            this.saveProgressTime = time;
            return this;
        }

        /**
         *
         * @param sensitivity true 绝对敏感，感知到文件状态已下载，依然重新下载
         *                    false 默认为false, 文件状态已下载，则不重复下载
         */
        public Builder sensitivity(boolean sensitivity){
            this.sensitivity = sensitivity;
            return this;
        }

        public Builder setListener(OnDownloadListener listener){
            this.listener = listener;
            return this;
        }

        /**
         * Returns null rather than throwing when the context, URL or path is missing, so callers
         * must check the result. Only the application context is kept, so a passed Activity is not
         * held by the manager.
         */
        public DownloadManager builder(){
            if(context == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(saveFilePath)){
                return null;
            }
            DownloadInfo info = new DownloadInfo();
            info.setUrl(url);
            info.setFilePath(saveFilePath);
            info.setVersion(version);
            Config config = new Config();
            config.setConnectTimeout(connectTimeOut);
            config.retry(retry);
            config.saveProgressIntervalTime(saveProgressTime);
            DownloadManager manager = new DownloadManager();
            manager.setContext(context.getApplicationContext());
            manager.setConfig(config);
            manager.setDownloadInfo(info);
            manager.setSensitivity(sensitivity);
            manager.setListener(listener);
            return manager;
        }

    }
}
