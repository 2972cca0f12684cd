/*
 * Callback that reports a long size, or a DownloadException if getting the size fails.
 */
package qhzc.zendalia.com.download.entity;

import qhzc.zendalia.com.download.exception.DownloadException;

public interface OnSizeListener {
    void onAction(long size);
    void onError(DownloadException ex);
}
