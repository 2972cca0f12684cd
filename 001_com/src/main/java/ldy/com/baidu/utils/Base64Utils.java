/*
 * Encodes and decodes Base64 and turns a Base64 string into a Bitmap. When the class loads it
 * chooses android.util.Base64 on API 8 and up, or this package's Base64 class otherwise. On the
 * Android path it passes flag 2 (NO_WRAP), so the encoded output has no line breaks.
 */
package ldy.com.baidu.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;

/**
 * 用于解码图片
 */
public class Base64Utils {
    /**
     * Evaluated once when the class loads; every encode and decode method branches on it.
     */
    private static final Boolean froyoOrNewer = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;

    public Base64Utils() {
    }

    public static byte[] encode(byte[] source) {
        return froyoOrNewer?android.util.Base64.encode(source, 2):Base64.encodeBytesToBytes(source);
    }

    public static String encodeToString(byte[] source) {
        return froyoOrNewer?android.util.Base64.encodeToString(source, 2):Base64.encodeBytes(source);
    }

    public static byte[] decode(byte[] source) {
        if(froyoOrNewer) {
            return android.util.Base64.decode(source, 2);
        } else {
            try {
                return Base64.decode(source);
            } catch (IOException e) {
                // The fallback's checked IOException is rethrown as IllegalArgumentException, the
                // same unchecked type android.util.Base64 throws on bad input.
                throw new IllegalArgumentException(e.getLocalizedMessage());
            }
        }
    }

    public static byte[] decode(String source) {
        if(froyoOrNewer) {
            return android.util.Base64.decode(source, 2);
        } else {
            try {
                return Base64.decode(source);
            } catch (IOException e) {
                throw new IllegalArgumentException(e.getLocalizedMessage());
            }
        }
    }

    /**
     * 根据返回的小头像Base64码获取bitmap
     */
    public static Bitmap getBase64Bitmap(String base64Bitmap) {
        if (TextUtils.isEmpty(base64Bitmap)) {
            return null;
        }

        try {
            byte[] bytes = Base64Utils.decode(base64Bitmap);

            // decodeByteArray returns null when the bytes are not an image. With the empty check
            // and the catch, each failure yields null rather than an exception.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
