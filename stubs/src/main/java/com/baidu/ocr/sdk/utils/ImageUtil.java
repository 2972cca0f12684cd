/*
 * A first decode reads only the picture's size. A picture within both limits is copied byte for
 * byte without being decoded. A larger one is scaled by the smaller of the two ratios so it keeps
 * its shape: for example, 4000×3000 into 1280×1280 gives 0.32, which makes 1280×960.
 */
package com.baidu.ocr.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the Baidu OCR SDK's image helper: a picture within the bounds is copied as it is,
 * a larger one is scaled down to fit and saved as JPEG.
 */
public class ImageUtil {
    public static void resize(String inputPath, String outputPath, int maxWidth, int maxHeight) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(inputPath, bounds);
        try {
            if (bounds.outWidth <= maxWidth && bounds.outHeight <= maxHeight) {
                try (InputStream in = new FileInputStream(inputPath); OutputStream out = new FileOutputStream(outputPath)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                return;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(inputPath);
            float scale = Math.min((float) maxWidth / bounds.outWidth, (float) maxHeight / bounds.outHeight);
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bounds.outWidth * scale), Math.round(bounds.outHeight * scale), true);
            try (OutputStream out = new FileOutputStream(new File(outputPath))) {
                scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
