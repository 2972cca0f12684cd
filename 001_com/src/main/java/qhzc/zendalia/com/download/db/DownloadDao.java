/*
 * Storage contract for resumable-download records, looked up by numeric id or by URL; every method
 * takes the Context used to reach storage.
 */
package qhzc.zendalia.com.download.db;

import android.content.Context;

import qhzc.zendalia.com.download.entity.DownloadInfo;

/**
 * <p>
 * Description: 断点下载数据访问对象接口
 * </p>
 */
public interface DownloadDao {

    /**
     * Id that the implementation returns when an insert or update can't produce a valid id.
     */
    int INVALID_ID = -1;

    /**
     * 根据id查询断点下载信息
     */
    DownloadInfo queryById(Context context, int id);

    /**
     * 根据url查询断点下载信息
     */
    DownloadInfo queryByUrl(Context context, String url);

    /**
     * 插入断点下载信息
     */
    int insert(Context context, DownloadInfo info);

    /**
     * 更新断点下载信息
     */
    int update(Context context, DownloadInfo info);

    /**
     * 删除下载信息
     */
    void delete(Context context, DownloadInfo info);

}
