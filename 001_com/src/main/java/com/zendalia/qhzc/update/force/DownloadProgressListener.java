/*
 * Receives cumulative bytes read, total length (-1 if unknown) and an end-of-stream flag.
 */
package com.zendalia.qhzc.update.force;

/**
 * 描述: 下载监听
 */
public interface DownloadProgressListener {

    void onProgress(long bytesRead, long contentLength, boolean done);
}
