package com.zendalia.pub.library.jni;

import android.graphics.Bitmap;

public class NativeUtil {

    static {
        // Loads jpeg before ldygopub. This happens once, when the class is first initialized.
        System.loadLibrary("jpeg");
        System.loadLibrary("ldygopub");
    }

    public static native String nativeCompressBitmap(Bitmap bitmap,int maxWidth,int maxHeight,int quality, byte[] fileNameByte,
                                                     boolean optimize);
}
