/*
 * Contract for a file downloader: look up a remote file's size, download into the path held by a
 * DownloadInfo with optional listener callbacks, pause a running download and report whether one
 * is running.
 */
package qhzc.zendalia.com.download.task2;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import qhzc.zendalia.com.download.entity.DownloadInfo;
import qhzc.zendalia.com.download.entity.OnDownloadListener;
import qhzc.zendalia.com.download.entity.OnSizeListener;

public interface Downloader {
    /**
     * Size value meaning "not known". OkHttpDownloader.fetchSize returns it whenever it has no
     * length to give at once.
     */
    long UNKNOWN_SIZE = -1L;

    /**
     *  下载前通过该接口获取下载文件的大小
     * @param url
     * @param listener
     * @return
     */
    long fetchSize(String url, @Nullable OnSizeListener listener);

    /**
     * 下载文件
     * @param downloadInfo
     * @param listener
     */
    void download(@NonNull DownloadInfo downloadInfo, @Nullable OnDownloadListener listener);


    /**
     * 暂停下载
     */
    void pause();

    boolean isDownloading();
}
