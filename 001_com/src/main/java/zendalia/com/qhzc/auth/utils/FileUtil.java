/*
 * Resolves where auth-flow images are stored (the app files directory, a fixed folder on external
 * storage, or the app's external cache) and rotates a saved image in place. Each path helper falls
 * back to the name "pic.jpg" when no name is given. The external-storage helpers create the parent
 * folder before returning, so callers can open the file for writing at once. The PIC_NAME
 * constants supply the per-document file names passed to those helpers.
 */
package zendalia.com.qhzc.auth.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {
    public static final String DS_ROOT = "QHZC";

    /**
     * Computed once at class load and ends with a separator so a bare file name can be appended,
     * e.g. "<storage root>/QHZC/image/idcard_front.jpg".
     */
    public final static String SD_IMAGE_DIR = Environment.getExternalStorageDirectory().getPath() + File.separator
            + DS_ROOT + File.separator + "image" + File.separator;

    public static File getSaveFile(Context mContext) {
        return new File(mContext.getFilesDir(), "pic.jpg");
    }

    /**
     * Returns null only for a null context; an empty or null name resolves to "pic.jpg", the same
     * file getSaveFile returns.
     */
    public static File getDataImageFile(Context mContext, String imageName) {
        if(mContext == null){
            return null;
        }

        if(TextUtils.isEmpty(imageName)){
            return new File(mContext.getFilesDir(), "pic.jpg");
        }else{
            return new File(mContext.getFilesDir(), imageName);
        }
    }

    public static File getSdImageFile(String imageName) {
        File file;
        if (!TextUtils.isEmpty(imageName)) {
            file = new File(SD_IMAGE_DIR + imageName);
        } else {
            file = new File(SD_IMAGE_DIR + "pic.jpg");
        }

        // Creates any missing folders up to QHZC/image so the returned file can be written
        // directly; the file itself is not created.
        File imageFileParent = file.getParentFile();
        if (!imageFileParent.exists()) {
            imageFileParent.mkdirs();
        }

        return file;
    }

    /**
     * Prefers the app's external cache under QHZC/image; a null context falls back to
     * getSdImageFile, and any exception (for example from a null cache dir when external storage
     * is unavailable) yields null.
     */
    public static File getExternalCacheDir(Context context, String imageName) {
        try {
            if (context == null) {
                return getSdImageFile(imageName); // 无法获取缓存目录时返回SD卡文件路径
            }
            File cacheDir = context.getExternalCacheDir();
            // Local variable that shadows the class constant, rooted in the cache dir instead of
            // the storage root.
            String SD_IMAGE_DIR = cacheDir.getAbsolutePath() + File.separator + DS_ROOT + File.separator + "image" + File.separator;
            File file;
            if (!TextUtils.isEmpty(imageName)) {
                file = new File(SD_IMAGE_DIR, imageName);
            } else {
                file = new File(SD_IMAGE_DIR, "pic.jpg");
            }
            File imageFileParent = file.getParentFile();
            if (!imageFileParent.exists()) {
                imageFileParent.mkdirs();
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static final String PIC_NAME_DRIVING_SECOND = "driving_license_second.jpg";
    public static final String PIC_NAME_DRIVING = "driving_license.jpg";
    public static final String PIC_NAME_ID_HAND = "idcard_hand.jpg";
    public static final String PIC_NAME_FACE_BEST = "face_best.jpg";
    public static final String PIC_NAME_ID_BACK = "idcard_back.jpg";
    public static final String PIC_NAME_ID_FRONT = "idcard_front.jpg";
    public static final String PIC_NAME_OTHER_DRIVING_LICENSE_SECOND = "other_driving_license_second.jpg";
    public static final String PIC_NAME_OTHER_DRIVING_LICENSE = "other_driving_license.jpg";
    public static final String PIC_NAME_OTHER_IDCARD = "other_idcard.jpg";
    public static final String PIC_NAME_OTHER_HANDLE_IDCARD = "other_hand_idcard.jpg";

    /**
     * Overwrites the image with a copy rotated by 90 degrees per count, e.g. rotateCount 3 gives
     * 270; it does nothing for a null file, a count of zero or less, or a file that does not
     * decode.
     */
    public static void correctIdcardDirection(File file, int rotateCount) {
        if (file == null) {
            return;
        }
        if (rotateCount <= 0) {
            return;
        }
        Bitmap bitmap = (BitmapFactory.decodeFile(file.getAbsolutePath()));
        if (bitmap == null){
            return;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(90 * rotateCount);
        // Filter true smooths the rotated pixels; for odd counts the new bitmap has width and
        // height swapped.
        Bitmap srcBitmap = Bitmap.createBitmap(
                bitmap, 0, 0,
                bitmap.getWidth(),
                bitmap.getHeight(),
                matrix,
                true);
        // If the file can't be opened for writing, the method returns before the file is changed.
        FileOutputStream outputStream;
        try {
            outputStream = new FileOutputStream(file);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            // Quality 100 keeps JPEG loss as small as possible, since the file is re-encoded on
            // each call.
            srcBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Recycles the rotated bitmap, then flushes and closes the stream even when
            // compression throws; each step has its own catch, so one failure does not skip the
            // next.
            if (srcBitmap != null) {
                srcBitmap.recycle();
            }
            try {
                outputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
