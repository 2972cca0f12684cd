package qhzc.zendalia.com.mylibrary.utils;

/**
 * 图片压缩侦听: success or failure, then finish.
 */
public interface OnImageCompressLisener {
    void compressFinish();

    void compressSuccess();

    void compressFail(String sErrorMsg);
}
