/*
 * Events a compression job reports: success, failure with a message, then completion.
 */
package qhzc.zendalia.com.mylibrary.imageutil;

public interface CompressCallback {
    /**
     * 压缩完成
     */
    void onComplete();

    /**
     * 压缩成功
     */
    void onSuccess();

    /**
     * 压缩失败
     */
    void onFailure(String msg);
}
