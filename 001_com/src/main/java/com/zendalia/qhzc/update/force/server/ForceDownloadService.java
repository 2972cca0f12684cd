/*
 * Bound service that downloads an update package and starts the system installer when it passes
 * checks. onBind reads the download URL and a broadcast action from the intent and returns a
 * DownloadBinder; the client then calls startDownload on the binder and may register a
 * CallbackToInstall through getService(). While bytes arrive, progressListener stores the total
 * length and broadcasts Download objects locally under the bound action. On completion the file
 * size and the archive's package name and signatures are checked against the running app before
 * installApk runs, and onDestroy cancels any running download.
 */
package com.zendalia.qhzc.update.force.server;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.zendalia.qhzc.update.force.Download;
import com.zendalia.qhzc.update.force.DownloadClient;
import com.zendalia.qhzc.update.force.DownloadProgressListener;
import com.zendalia.qhzc.update.force.FileUtils;
import com.zendalia.qhzc.update.force.UrlUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import rx.Subscriber;

/**
 * 描述: 强制更新service
 */
public class ForceDownloadService extends Service {

    private static final String TAG = "DownloadServiceTest";

    /**
     * Always the same file name in the public Downloads directory, so each download replaces the
     * previous one.
     */
    private File apkFile;
    /**
     * 状态回调更新ui
     */
    private CallbackToInstall callback;

    /**
     * 下载的网址
     */
    private String appUrl;


    /**
     * Action for the local progress broadcasts, taken from the bind intent; it stays null if the
     * intent had no such extra.
     */
    private String broadcastAction;
    /**
     * 下载客户端
     */
    private DownloadClient downloadClient;

    int lastPercent = 0;


    /**
     * 绑定
     *
     * @param intent
     * @return
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {

        if (intent != null) {
            appUrl = intent.getStringExtra("app_url");
            broadcastAction = intent.getStringExtra("brocat");
        }
        return new DownloadBinder();
    }

    /**
     * 销毁service
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // downloadClient stays null until the first startDownload, so unbinding earlier cancels
        // nothing.
        if (downloadClient != null) {
            downloadClient.cancel();
        }
        Log.d(TAG, "onDestroy执行了");
    }

    /**
     * 添加状态监听
     *
     * @param callback
     */
    public void setCallback(CallbackToInstall callback) {
        this.callback = callback;
    }

    public interface CallbackToInstall {
        void onSuccess();

        void onFailure(Throwable throwable);
    }

    /**
     * Last content length reported (-1 when unknown); when known, the written file's size must equal it.
     */
    private long totalSize = 0;
    DownloadProgressListener progressListener = new DownloadProgressListener() {

        @Override
        public void onProgress(long bytesRead, long contentLength, boolean done) {
            // Overwritten on every event, so the onCompleted size check sees the length reported
            // by the last read.
            totalSize = contentLength;
            // Integer division rounds down: 3,000,000 of 12,000,000 bytes gives 25, and an unknown
            // (-1) or zero length gives 0.
            int percentage = contentLength > 0 ? (int) (100 * bytesRead / contentLength) : 0;

            if (lastPercent == 0 || percentage > lastPercent) {
                Download download = new Download();
                download.setTotalFileSize((int) (contentLength));
                download.setCurrentFileSize((int) bytesRead);
                download.setProgress(percentage);
                publishProgress(download);
            }
        }
    };

    private void startDownload(String appUrl) {
        apkFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "QHZC" + ".apk");
        if (apkFile.exists()) {
            apkFile.delete();
        }

        // Retrofit needs a base URL, but the full appUrl is passed again to download(), so the
        // base only has to satisfy Retrofit.
        String baseUrl = UrlUtils.getBaseUrl(appUrl);

        downloadClient = new DownloadClient(baseUrl, progressListener);
        downloadClient.download(appUrl, apkFile, new Subscriber() {
            @Override
            public void onCompleted() {
                try {
                    // Installs only if the size matches (when known) and the archive is this package
                    // with the same certificates. A mismatch or any exception reports failure instead.
                    if ((totalSize < 0 || FileUtils.getFileSize(apkFile) == totalSize) && hasAppSignature(apkFile)) {
                        installApk();
                    } else {
                        if (callback != null) {
                            callback.onFailure(new Exception("完整性差异"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(new Exception("完整性差异"));
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                if (callback != null) {
                    // Network and write failures pass the original throwable to the callback.
                    callback.onFailure(e);
                }
            }

            @Override
            public void onNext(Object o) {

            }

        });

    }

    /**
     * 校验安装包与当前应用包名及签名一致
     */
    private boolean hasAppSignature(File file) throws PackageManager.NameNotFoundException {
        // Returns false if the archive cannot be parsed, has no signatures or names another
        // package; otherwise the signature sets must match exactly, ignoring order, so [A, B]
        // equals [B, A] but [A] does not equal [A, B].
        PackageManager pm = getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                || !getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
        return installedInfo.signatures != null
                && new HashSet<>(Arrays.asList(archiveInfo.signatures)).equals(new HashSet<>(Arrays.asList(installedInfo.signatures)));
    }

    /**
     * 发送进度
     *
     * @param download
     */
    private void publishProgress(Download download) {
        sendProgressBroadcast(download);
    }

    /**
     * 发广播
     *
     * @param progress
     */
    private void sendProgressBroadcast(Download progress) {
        Intent intent = new Intent(broadcastAction);
        intent.putExtra("download", progress);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * 安装
     */
    private void installApk() {
        // Only the progress is set, so the final broadcast reports 100 with the size fields left
        // at their defaults.
        Download download = new Download();
        download.setProgress(100);
        sendProgressBroadcast(download);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkUri = FileProvider.getUriForFile(getApplicationContext(), "com.zendalia.qhzc.fileProvider", apkFile);
            i.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        // Starting an activity from a Service requires FLAG_ACTIVITY_NEW_TASK, which is added
        // above.
        this.startActivity(i);
        if (callback != null) {
            // onSuccess means the installer screen was opened, not that installation finished.
            callback.onSuccess();
        }

    }

    /**
     * Local binder that hands back the service instance itself, so it only works for clients in
     * the same process.
     */
    public class DownloadBinder extends Binder {
        public ForceDownloadService getService() {
            return ForceDownloadService.this;
        }

        public void startDownload() {
            // Does nothing if onBind received no URL.
            if (TextUtils.isEmpty(appUrl)) {
                return;
            }
            ForceDownloadService.this.startDownload(appUrl);

        }


    }
}
