package qhzc.zendalia.com.download.entity;

import qhzc.zendalia.com.download.exception.DownloadException;

/**
 * 下载监听器
 */
public interface OnDownloadListener {
    /**
     * 返回的文件大小
     *
     * @param vo info  包含文件名称 下载目标位置
     * @return true表示不需要继续下载，否则继续下载
     */
    boolean onResponseFileSize(DownloadInfo vo);

    /**
     * 下载成功
     */
    void onDownloadSuccess();

    /**
     * 下载中
     *
     * @param progress 百分比
     * @param info     当前保存下载信息
     */
    void onDownloading(int progress, DownloadInfo info);

    /**
     * 下载失败
     */
    void onDownloadFailed(DownloadException ex);

    /**
     * 下载暂停
     */
    void onPaused();
}
