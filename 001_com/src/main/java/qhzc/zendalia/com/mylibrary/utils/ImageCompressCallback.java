/*
 * Abstract adapter giving empty compressFinish, compressSuccess and compressFail bodies, so
 * subclasses override only those they need.
 */
package qhzc.zendalia.com.mylibrary.utils;

/**
 * desc: 压缩侦听的替代类
 */

public abstract class ImageCompressCallback implements OnImageCompressLisener {
    @Override
    public void compressFinish() {

    }

    @Override
    public void compressSuccess() {

    }

    @Override
    public void compressFail(String sErrorMsg) {

    }
}
