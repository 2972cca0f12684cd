package qhzc.zendalia.com.download.network;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import qhzc.zendalia.com.download.entity.DownloadInfo;
import qhzc.zendalia.com.download.entity.OnDownloadListener;
import qhzc.zendalia.com.download.entity.OnSizeListener;

/**
 * Implementations report sizes and download events through the listeners; a size of TOTAL_ERROR
 * (-1) means the length could not be obtained.
 */
public interface DownloadInterface {
    //网络获取文件大小错误
    long TOTAL_ERROR = -1;


    /**
     * get the file's length that will be downloaded.
     *
     * @param downloadUrl
     */
    long getContentLength(String downloadUrl, @Nullable OnSizeListener listener);

    /**
     * download the file
     *
     * @param downloadInfo
     * @param listener     download listener
     */
    void download(@NonNull DownloadInfo downloadInfo, @Nullable OnDownloadListener listener);

    /**
     * pause downloading
     */
    void pause();
    boolean isPaused();

}
