/*
 * Runs one resumable download. start compares the requested URL, path and version with the stored
 * record, asks the downloader for the remote size, and then calls download from the main thread.
 * The task is its own downloader listener: each progress, pause, success or failure event writes
 * the new status to the database and then forwards the event to the caller's listener. Instances
 * come only from Builder; stop pauses a started download, and getStatus reads the status of the
 * record the task currently holds.
 */
package qhzc.zendalia.com.download.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.File;

import qhzc.zendalia.com.download.db.DownloadDao;
import qhzc.zendalia.com.download.db.DownloadDaoImpl;
import qhzc.zendalia.com.download.entity.Config;
import qhzc.zendalia.com.download.entity.DownloadInfo;
import qhzc.zendalia.com.download.entity.OnDownloadListener;
import qhzc.zendalia.com.download.entity.OnSizeListener;
import qhzc.zendalia.com.download.exception.DownloadException;
import qhzc.zendalia.com.download.task2.Downloader;
import qhzc.zendalia.com.download.task2.OkHttpDownloader;

/**
 * <p>
 * Description: 断点下载用例
 * </p>
 */

public class DownloadTask implements OnDownloadListener {

    private static final String TAG = "qhzc.zendalia.com.download.b.a";

    private Context context;

    private DownloadInfo downloadInfo;

    private Downloader downloader;

    private Config config;

    private OnDownloadListener listener;

    /**
     * When true, start doesn't report an already finished record at once, but it still runs the
     * size check, which can report success.
     */
    private boolean resuming;

    /**
     * Time of the last progress write; starting at zero makes the first progress event always
     * save.
     */
    private long lastSaveTime = 0;

    /**
     * Posts listener callbacks and the start of the transfer onto the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private DownloadDao downloadDao = new DownloadDaoImpl();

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

    private void setResuming(boolean resuming) {
        this.resuming = resuming;
    }

    /**
     * Private so that instances come only from Builder.build.
     */
    private DownloadTask() {
    }

    public void start() {

        // Any earlier record for this URL is reused only if both its version and its file path
        // match the request.
        final DownloadInfo dbDownloadInfo = downloadDao.queryByUrl(context, downloadInfo.getUrl());
        File file = new File(downloadInfo.getFilePath());

        // Example: same URL and path but requested version "2" against stored "1" goes to the else
        // branch, which overwrites the stored row and deletes the old file.
        if (dbDownloadInfo != null && downloadInfo.getVersion().equals(dbDownloadInfo.getVersion()) && downloadInfo.getFilePath().equals(dbDownloadInfo.getFilePath())) {
            //当已经下载完成的情况下，直接回调下载成功，不走下载流程
            if (!resuming && dbDownloadInfo.getStatus() == 5 && file.exists()) {
                if (listener != null) {
                    // Success is posted to the main thread instead of being called inline from
                    // start.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResponseFileSize(downloadInfo);
                            listener.onDownloadSuccess();
                        }
                    });
                }
                return;
            }

            // From here the stored record, with its id, length, finished size and status, replaces
            // the one the builder made.
            downloadInfo = dbDownloadInfo;

            //如果文件不存在，就不知道上次下载进度是多少，所以需要重新下载
            if(!file.exists()){
                // Without the file the saved progress means nothing, so the finished size drops to
                // 0 and the status to 0, which becomes 1 below.
                downloadInfo.setFinishedSize(0);
                downloadInfo.setStatus(0);
            }

        } else {

            if (dbDownloadInfo != null) {
                // Keeping the old id makes update overwrite the stale row instead of adding a
                // second row for the same URL.
                downloadInfo.setId(dbDownloadInfo.getId());
                downloadDao.update(context, downloadInfo);

                if (file.exists()) {
                    // Bytes on disk belong to another version or path, so the file is removed
                    // before downloading again.
                    file.delete();
                }
            } else {
                int downloadTaskId = downloadDao.insert(context, downloadInfo);

                // Only a positive id is taken; an INVALID_ID from a failed insert is ignored.
                if (downloadTaskId > 0) {
                    downloadInfo.setId(downloadTaskId);
                }

                if (file.exists()) {
                    // No stored record describes this file, so it is removed before a fresh
                    // download.
                    file.delete();
                }
            }

        }

        // Read before fetchSize so the callback can compare the stored length with the server's
        // size.
        final long length = downloadInfo.getLength();

        // A new downloader is made on each start; stop pauses only the most recent one.
        downloader = new OkHttpDownloader(config);

        // Status 0 (new or reset) becomes 1 before the size request; any other stored status is
        // kept.
        if (downloadInfo.getStatus() == 0) {
            downloadInfo.setStatus(1);
        }

        downloader.fetchSize(downloadInfo.getUrl(), new OnSizeListener() {
            @Override
            public void onAction(long size) {
                // The same size as stored plus status 5 means the file is already complete, so
                // success is reported without downloading. Example: stored 1048576, server
                // 1048576, status 5 gives success at once.
                if (length > 0 && length == size) {
                    if (downloadInfo.getStatus() == 5) {
                        if (listener != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onResponseFileSize(downloadInfo);
                                    listener.onDownloadSuccess();
                                }
                            });
                        }
                        return;
                    }
                }

                // A changed remote size invalidates the saved progress. Example: stored 1000,
                // server 1200 restarts from 0; a stored length of 0 or less keeps the finished
                // size.
                if (length > 0 && length != size) {
                    downloadInfo.setFinishedSize(0);
                }

                downloadInfo.setLength(size);
                // Status 2 marks the size as known; after this the downloader moves the status on
                // through the callbacks below.
                downloadInfo.setStatus(2);


                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        if(listener != null){
                            // A true return from the caller's listener stops the download here:
                            // the new length and status stay unsaved and download is not called.
                            if(listener.onResponseFileSize(downloadInfo)){
                                return;
                            }
                        }

                        // Saves the new length, status and any reset progress before the transfer
                        // begins.
                        downloadDao.update(context, downloadInfo);
                        downloader.download(downloadInfo, DownloadTask.this);
                    }
                });
            }

            @Override
            public void onError(final DownloadException exception) {
                // Failures of the size request go straight to the caller; the stored status is not
                // changed.
                if (listener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadFailed(exception);
                        }
                    });
                }
            }
        });
    }

    public void stop() {
        // Before start there is no downloader, so stop does nothing.
        if (downloader != null) {
            downloader.pause();
        }
    }

    public int getStatus() {
        return downloadInfo.getStatus();
    }

    @Override
    @Deprecated
    public boolean onResponseFileSize(DownloadInfo downloadInfo) {
        // The task never stops its own downloader here; a caller stops the transfer through the
        // listener check in start.
        return false;
    }

    @Override
    @Deprecated
    public void onDownloading(int percent, DownloadInfo downloadInfo) {
        long now = System.currentTimeMillis();
        // Writes and forwards at most once per save interval, plus whenever the finished size
        // reaches the length. Example: with 1000 ms, events 300 ms and 600 ms after a save are
        // dropped, and the one at 1100 ms is saved and forwarded, so the caller sees only
        // throttled progress.
        if (now - lastSaveTime > config.getSaveProgressInteravlTime() || downloadInfo.getLength() <= downloadInfo.getFinishedSize()) {
            downloadDao.update(context, downloadInfo);
            if (listener != null) {
                listener.onDownloading(percent, downloadInfo);
            }
            lastSaveTime = now;
        }
    }

    @Override
    @Deprecated
    public void onPaused() {
        // Status 3 records the pause and keeps the finished size in the row for the next start.
        downloadInfo.setStatus(3);
        downloadDao.update(context, downloadInfo);
        if (listener != null) {
            listener.onPaused();
        }
    }

    @Override
    @Deprecated
    public void onDownloadSuccess() {
        // Status 5 is the value start checks so that it can report a finished file without
        // downloading it again.
        downloadInfo.setStatus(5);
        downloadDao.update(context, downloadInfo);
        if (listener != null) {
            listener.onDownloadSuccess();
        }
    }

    @Override
    @Deprecated
    public void onDownloadFailed(final DownloadException exception) {
        // Status 4 records the failure; a later start keeps the stored progress and requests the
        // size again.
        downloadInfo.setStatus(4);
        downloadDao.update(context, downloadInfo);
        if (listener != null) {
            listener.onDownloadFailed(exception);
        }
    }

    /**
     * Collects settings and turns them into a DownloadTask with its DownloadInfo and Config.
     * Defaults are an empty version, a 30000 ms connect timeout, retry enabled and a 1000 ms
     * interval between progress saves.
     */
    public static class Builder {
        private Context context;
        private String url;
        private String filePath;
        /**
         * An empty version still equals a stored empty version, so downloads without a version can
         * resume.
         */
        private String version = "";
        private int connectTimeout = 30000;
        private boolean retry = true;
        private int saveProgressInterval = 1000;
        private boolean resuming;
        private OnDownloadListener listener;

        public Builder(@NonNull Context context, @NonNull String url, @NonNull File file) {
            this.url = url;
            this.context = context;
            this.filePath = file.getPath();
        }

        public Builder setContext(@NonNull Context context) {
            this.context = context;
            return this;
        }

        public Builder setUrl(@NonNull String url) {
            this.url = url;
            return this;
        }

        public Builder setFilePath(@NonNull File filePath) {
            this.filePath = filePath.getPath();
            return this;
        }

        public Builder setVersion(@NonNull String version) {
            this.version = version;
            return this;
        }

        public Builder setConnectTimeout(@IntRange(from = 1000) int connectTimeout /*单位毫秒*/) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder setRetry(boolean retry) {
            this.retry = retry;
            return this;
        }

        public Builder setSaveProgressInterval(@IntRange(from = 1, to = 20000) int interval /*单位毫秒*/) {
            this.saveProgressInterval = interval;
            return this;
        }

        public Builder setResuming(boolean resuming) {
            this.resuming = resuming;
            return this;
        }

        public Builder setListener(OnDownloadListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Returns null instead of throwing when the context, URL or path is missing, so callers
         * must check the result.
         */
        public DownloadTask build() {
            if (context == null) {
                return null;
            }
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            if (TextUtils.isEmpty(filePath)) {
                return null;
            }

            DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.setUrl(this.url);
            downloadInfo.setFilePath(this.filePath);
            downloadInfo.setVersion(this.version);

            Config config = new Config();
            config.setConnectTimeout(this.connectTimeout);
            config.retry(this.retry);
            config.saveProgressIntervalTime(this.saveProgressInterval);

            DownloadTask task = new DownloadTask();
            // Holding the application context keeps an Activity or other short-lived context from
            // staying reachable while the task exists.
            task.setContext(this.context.getApplicationContext());
            task.setConfig(config);
            task.setDownloadInfo(downloadInfo);
            task.setResuming(this.resuming);
            task.setListener(this.listener);
            return task;
        }
    }
}
