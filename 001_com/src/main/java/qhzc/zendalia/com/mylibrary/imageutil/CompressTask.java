/*
 * A Runnable that turns one image file into a JPEG of about 500 KB or less and reports the outcome
 * on the main thread. run decodes a downscaled, EXIF-rotated bitmap through ImageCompressor,
 * writes it with the native encoder, then rewrites it at lower quality while the file is still too
 * big. Any exception leads to onFailure instead of onSuccess, and onComplete is posted last in
 * both cases. Callbacks go through a main-looper Handler, so the task can be built on any thread
 * and run on ImageCompressor's pool.
 */
package qhzc.zendalia.com.mylibrary.imageutil;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

public class CompressTask implements Runnable{

    private Bitmap bitmap;
    private String sourcePath;//要压的图
    private String targetPath;//压缩后输出文件路径
    private CompressCallback callback;//压缩回调
    /**
     * Callbacks posted to this handler run in the order they were posted, so onComplete comes
     * after onSuccess or onFailure.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public CompressTask(String sourcePath, String targetPath, CompressCallback callback) {
        this.sourcePath = sourcePath;
        this.targetPath = targetPath;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            //先采样解码，然后native压缩，最后循环压缩
            bitmap = ImageCompressor.decodeSampledBitmap(sourcePath);
            // The file is rewritten at 10 points lower quality each pass until it is 500 KB or
            // less, or the quality cannot go lower. For example, the passes go 95, 85, 75 and so on.
            int quality = 95;
            // recycle is false here so the same bitmap can be encoded again on each pass; it is
            // recycled once, after the loop. A null bitmap throws at writeJpeg and ends in
            // onFailure.
            ImageCompressor.writeJpeg(bitmap, quality, targetPath, false);
            File file = new File(targetPath);
            long size = file.length();
            // size/1024 is whole kilobytes: 513,024 bytes (501) keeps looping, while 512,999 bytes
            // (500) stops. Quality 15 still passes the check, so the last pass can be at 5.
            while (size / 1024 > 500 && quality >= 10) {// 循环压缩图片，当图片大小大于目标大小时，继续压缩
                quality -= 10;
                ImageCompressor.writeJpeg(bitmap, quality, targetPath, false);
                file = new File(targetPath);
                size = file.length();
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
            if (callback != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess();
                    }
                });
            }
        } catch (final Exception e) {
            if (callback != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure("压缩失败:" + e.getMessage());
                    }
                });
            }
        }

        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onComplete();
                }
            });
        }
    }
}
