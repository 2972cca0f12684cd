/*
 * Resolves where the auth flow's images are stored: in app-internal files, under QHZC/image on
 * shared external storage, or in the app's external cache. Parent directories are created on
 * demand, and rotateImage rewrites a saved JPEG in place. The name constants are plain file names,
 * and in every lookup an empty name falls back to pic.jpg.
 */
package zendalia.com.qhzc.auth.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageFiles {

    public static final String APP_DIR = "QHZC";
    public final static String ID_CARD_FRONT_NAME = "idcard_front.jpg";
    public final static String ID_CARD_BACK_NAME = "idcard_back.jpg";
    public final static String ID_CARD_HAND_NAME = "idcard_hand.jpg";
    public final static String DRIVING_LICENSE_NAME = "driving_license.jpg";
    public final static String DRIVING_LICENSE_SECOND_NAME = "driving_license_second.jpg";
    public final static String FACE_BEST_NAME = "face_best.jpg";
    public final static String OTHER_ID_CARD_NAME = "other_idcard.jpg";
    public final static String OTHER_HAND_ID_CARD_NAME = "other_hand_idcard.jpg";
    public final static String OTHER_DRIVING_LICENSE_NAME = "other_driving_license.jpg";
    public final static String OTHER_DRIVING_LICENSE_SECOND_NAME = "other_driving_license_second.jpg";

    /**
     * Computed once at class load as the external storage root followed by QHZC/image/ with a
     * trailing separator, so file names are appended directly.
     */
    public static final String imageDir = Environment.getExternalStorageDirectory().getPath() + File.separator + APP_DIR + File.separator + "image" + File.separator;

    /**
     * 应用内部存储中的默认图片文件
     *
     * @param context 上下文
     * @return file
     */
    public static File getDefaultPicFile(Context context) {
        return new File(context.getFilesDir(), "pic.jpg");
    }

    public static File getPicFile(Context context, String name) {
        // Returns null for a null context; unlike the external lookups it creates no directories
        // and relies on getFilesDir for the folder.
        if (context == null) {
            return null;
        }
        if (TextUtils.isEmpty(name)) {
            return new File(context.getFilesDir(), "pic.jpg");
        } else {
            return new File(context.getFilesDir(), name);
        }
    }

    public static File getImageFile(String name) {
        if (TextUtils.isEmpty(name)) {
            File file = new File(imageDir + "pic.jpg");
            // The parent directory is created here so that writing to the returned file does not
            // hit a missing folder.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            return file;
        } else {
            File file = new File(imageDir + name);
            File parent = file.getParentFile();
            if (!parent.exists()) {
                parent.mkdirs();
            }
            return file;
        }
    }

    public static File getCacheImageFile(Context context, String name) {
        try {
            if (context == null) {
                // Without a context it falls back to the shared external directory instead of the
                // cache.
                return getImageFile(name);
            }
            // getExternalCacheDir returns null when external storage is unavailable; the resulting
            // exception is caught below and the method returns null.
            String path = context.getExternalCacheDir().getAbsolutePath() + File.separator + APP_DIR + File.separator + "image" + File.separator;
            File file = TextUtils.isEmpty(name) ? new File(path, "pic.jpg") : new File(path, name);
            File parent = file.getParentFile();
            if (!parent.exists()) {
                parent.mkdirs();
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 按 90 度的倍数旋转图片并覆盖原文件
     */
    public static void rotateImage(File file, int turndegree) {
        // turndegree counts quarter turns, not degrees: 1 rotates by 90 and 3 by 270, while zero
        // or a negative value leaves the file untouched.
        if (file == null || turndegree <= 0) {
            return;
        }
        // A missing or undecodable file yields null, and the method returns without writing.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(turndegree * 90);
        // filter set to true smooths the result, and odd quarter turns swap the width and height.
        Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        FileOutputStream fos;
        try {
            // Opening the stream truncates the existing file, which is then overwritten with the
            // rotated JPEG at quality 100.
            fos = new FileOutputStream(file);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            rotateBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The rotated bitmap is recycled and the stream is flushed and closed whether or not
            // compression succeeded.
            if (rotateBitmap != null) {
                rotateBitmap.recycle();
            }
            try {
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


}
