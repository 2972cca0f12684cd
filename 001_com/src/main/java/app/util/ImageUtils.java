package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;

import qhzc.zendalia.com.mylibrary.imageutil.ImageCompressor;

/**
 * Prepares a picked or photographed picture for upload: turns it upright by its EXIF rotation,
 * decodes it subsampled to about the wanted size, and writes it as a JPEG into the app's files
 * folder (scale/compress are the names the upload fragment uses for scaleImage/copyToAppDir).
 */
public class ImageUtils {

    public static int readExifRotation(String path) {
        return ImageCompressor.readExifRotation(path);
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        if (bitmap == null || degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Decodes the file with the largest power-of-two subsampling that keeps it at least width x height. */
    public static Bitmap scaleImage(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return rotateBitmap(BitmapFactory.decodeFile(path, options), readExifRotation(path));
    }

    public static Bitmap scale(String path, int width, int height) {
        return scaleImage(path, width, height);
    }

    /** Writes the picture as a JPEG into the app's files folder and returns its path. */
    public static String copyToAppDir(Bitmap bitmap) {
        File file = new File(AppContextProvider.getContext().getFilesDir(), "upload_" + System.currentTimeMillis() + ".jpg");
        ImageCompressor.saveBitmap(bitmap, file.getAbsolutePath(), false);
        return file.getAbsolutePath();
    }

    public static String compress(Bitmap bitmap) {
        return copyToAppDir(bitmap);
    }
}
