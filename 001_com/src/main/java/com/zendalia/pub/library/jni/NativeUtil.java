package com.zendalia.pub.library.jni;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The native libraries jpeg and ldygopub are not shipped: the bitmap is written as a JPEG by
 * Bitmap's own encoder at the quality asked for.
 */
public class NativeUtil {

    public static String nativeCompressBitmap(Bitmap bitmap,int maxWidth,int maxHeight,int quality, byte[] fileNameByte,
                                                     boolean optimize) {
        Bitmap scaled = bitmap.getWidth() == maxWidth && bitmap.getHeight() == maxHeight
                ? bitmap : Bitmap.createScaledBitmap(bitmap, maxWidth, maxHeight, true);
        try (FileOutputStream out = new FileOutputStream(new String(fileNameByte))) {
            return scaled.compress(Bitmap.CompressFormat.JPEG, quality, out) ? "1" : "0";
        } catch (IOException e) {
            return "0";
        }
    }
}
