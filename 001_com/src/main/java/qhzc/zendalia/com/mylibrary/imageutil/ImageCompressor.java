/*
 * Static helpers that shrink photos for storage. They downscale by an integer sample size, correct
 * EXIF rotation and write JPEG files through a native encoder. decodeSampledBitmap reads only the
 * image size first, passes it to calculateSampleSize, then decodes and rotates. compressFile and
 * compressBitmap both search for a JPEG quality that keeps the in-memory output at 500 KB or less,
 * then hand that quality to writeJpeg. execute runs a CompressTask on a shared cached thread pool.
 */
package qhzc.zendalia.com.mylibrary.imageutil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.zendalia.pub.library.jni.NativeUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片压缩工具类
 */
public class ImageCompressor {

    private static final String LOG_TAG = "c";
    private static int DEFAULT_QUALITY = 95;
    /**
     * A shared cached pool: each execute reuses an idle thread or starts a new one.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * 执行压缩任务
     */
    public static void execute(CompressTask task) {
        executor.execute(task);
    }

    public static void saveBitmap(Bitmap image, String savePath, boolean recycle) {
        // Writes at the fixed quality of 95, with no size search.
        writeJpeg(image, DEFAULT_QUALITY, savePath, recycle);
    }

    /**
     * 压缩图片
     *
     * @param image    图片
     * @param filePath 保存路径
     */
    public static void compressBitmap(Bitmap image, String filePath) {
        if (null == image) {
            Logger.error(LOG_TAG, "compressBitmap image is null");
            return;
        }
        if (TextUtils.isEmpty(filePath)) {
            Logger.error(LOG_TAG, "compressBitmap filePath is null");
            return;
        }

        Bitmap basemap = null;

        try {
            int smapleSize = calculateSampleSize(image.getWidth(), image.getHeight());
            // The whole source is scaled into the smaller rect. For example, 4000x3000 with sample
            // size 4 is drawn into 1000x750.
            basemap = Bitmap.createBitmap(image.getWidth() / smapleSize, image.getHeight() / smapleSize,
                    Bitmap.Config.ARGB_8888);

            Canvas cv = new Canvas(basemap);
            cv.drawBitmap(image, null,
                    new Rect(0, 0, image.getWidth() / smapleSize, image.getHeight() / smapleSize), null);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // This in-memory JPEG is used only to measure size; the file itself is written by
            // writeJpeg at the quality chosen below.
            basemap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            int quality = 100;
            while (baos.toByteArray().length / 1024 > 500) {
                baos.reset();
                // Quality steps through 100, 90, … 20, 10, then 9, 8, … 0. After encoding at 0,
                // the loop exits even if the output is still over 500 KB.
                if (quality > 0) {
                    if (quality <= 10) {
                        quality--;
                    } else {
                        quality -= 10;
                    }
                } else {
                    break;
                }
                basemap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            }

            // The isRecycled check below recycles basemap only if it is still live after this
            // call.
            writeJpeg(basemap, quality, filePath, true);

            if (!basemap.isRecycled()) {
                basemap.recycle();
            }

        } catch (Exception e) {
            // Errors are printed and swallowed, and the method returns normally.
            e.printStackTrace();
        }

    }

    /**
     * 压缩图片
     *
     * @param curFilePath    当前图片保存路径
     * @param targetFilePath 目标地址保存路径
     */
    public static void compressFile(String curFilePath, String targetFilePath) {
        if (TextUtils.isEmpty(curFilePath)) {
            Logger.error(LOG_TAG, "compressBitmap curFilePath is null");
            return;
        }
        if (TextUtils.isEmpty(targetFilePath)) {
            Logger.error(LOG_TAG, "compressBitmap targetFilePath is null");
            return;
        }
        // Unlike compressBitmap, this path has no try block, so exceptions from encoding reach the
        // caller.
        Bitmap basemap = decodeSampledBitmap(curFilePath);
        if (basemap == null) {
            Logger.error(LOG_TAG, "compressBitmap Bitmap is null");
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        basemap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int quality = 100;
        // Same quality search as in compressBitmap: steps of 10 down to 10, then steps of 1 down
        // to 0.
        while (baos.toByteArray().length / 1024 > 500) {// 循环压缩图片，当图片大小大于目标大小时，继续压缩
            baos.reset();// 重置baos即清空bao
            // 检测压缩极限
            if (quality > 0) {
                if (quality <= 10) {
                    quality--;
                } else {
                    quality -= 10;
                }
            } else {
                break;
            }
            basemap.compress(Bitmap.CompressFormat.JPEG, quality, baos); // 把压缩后的数据存放到baos中
        }
        writeJpeg(basemap, quality, targetFilePath, true);
        if (!basemap.isRecycled()) {
            basemap.recycle();
        }
    }


    /**
     * calculate bitmap sample size
     */
    public static int calculateSampleSize(int imageWidth, int imageHeight) {
        int imageSampleSize = 1;

        // Only the longer side is compared: width against 960 in landscape, height against 1280 in
        // portrait. A square image always gets 1. For example, 4000x3000 gives 4000/960 = 4, and
        // 1900x1000 gives 1.
        if (imageWidth > imageHeight && imageWidth > 960) {
            imageSampleSize = imageWidth / 960;
        } else if (imageWidth < imageHeight && imageHeight > 1280) {
            imageSampleSize = imageHeight / 1280;
        }

        // Keeps the result at least 1, so callers can divide by it.
        if (imageSampleSize <= 0) {
            imageSampleSize = 1;
        }

        return imageSampleSize;
    }

    /**
     * decode sampled bitmap
     *
     * @param mUri
     * @return
     */
    public static Bitmap decodeSampledBitmap(String mUri) {
        if (TextUtils.isEmpty(mUri)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This bounds-only pass fills outWidth and outHeight without allocating pixels. If the
        // file cannot be decoded they are -1, which gives a sample size of 1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mUri, options);

        // BitmapFactory rounds inSampleSize down to a power of 2, so a computed 3 decodes at half
        // size.
        options.inSampleSize = calculateSampleSize(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[32 * 1024];

        Bitmap btp = null;
        FileInputStream fs = null;
        File imageFile = new File(mUri);
        try {
            // A missing file leaves fs null, so no decode is attempted and null is returned.
            fs = new FileInputStream(imageFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            if (fs != null) {
                btp = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, options);
                // If decoding returned null and the rotation is non-zero, createBitmap throws. The
                // catch then returns null, because btp is still null.
                int rotation = readExifRotation(mUri);
                if (rotation != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(rotation);
                    Bitmap rotatedBitmap = Bitmap.createBitmap(btp, 0, 0, btp.getWidth(), btp.getHeight(), matrix, true);
                    btp = rotatedBitmap;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Once opened, the stream is closed on every path.
            try {
                if (fs != null) {
                    fs.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return btp;
    }

    /**
     * read exif rotation
     *
     * @param filePath
     * @return
     */
    public static int readExifRotation(String filePath) {
        ExifInterface exif;
        int rotation = 0;
        try {
            exif = new ExifInterface(filePath);
            // Only the 90, 180 and 270 orientations are mapped. Normal, mirrored or missing tags
            // leave 0, and so does an IOException.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotation;
    }

    public static void writeJpeg(Bitmap bitmap, int quality, String filepath, boolean recycle) {
        // The path reaches native code as bytes in the platform default charset; quality and
        // recycle are passed through unchanged.
        NativeUtil.nativeCompressBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), quality, filepath.getBytes(),
                recycle);
    }
}
