/*
 * Declares the storage operations for download records (lookup by numeric id or by URL, insert,
 * update, delete), each taking a Context, with EXEC_ERROR as the shared failure code.
 */
package qhzc.zendalia.com.download.db;

import android.content.Context;

import qhzc.zendalia.com.download.entity.DownloadInfo;

public interface CacheDownloadInfoInterface {
    int EXEC_ERROR = -1;
    DownloadInfo findDownloadedInfoById(Context context, int id);
    DownloadInfo findDownloadedInfoByUrl(Context context, String url);
    int insert(Context context, DownloadInfo info);
    int update(Context context, DownloadInfo info);
    void delete(Context context, DownloadInfo info);
}
