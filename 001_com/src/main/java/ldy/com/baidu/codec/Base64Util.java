/*
 * Routes each base64 call to android.util.Base64 with NO_WRAP on API 8 and above, and to
 * Base64Coder below that. The fallback's IOException is rethrown as IllegalArgumentException, so
 * callers see the same exception type on both paths. decodeBitmap builds on decodeString to turn a
 * base64 string into a Bitmap.
 */
package ldy.com.baidu.codec;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;

/**
 * 优先使用Android自带的base64(API>=8)，否则使用内置实现
 *
 */
public class Base64Util {

    /**
     * Evaluated once at class load. NO_WRAP keeps encoded output on a single line without newline
     * characters.
     */
    private static final Boolean SDK_SUPPORTS_BASE64 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;

    public static byte[] encode(byte[] bytes) {
        if (SDK_SUPPORTS_BASE64) {
            return android.util.Base64.encode(bytes, android.util.Base64.NO_WRAP);
        }
        return Base64Coder.encode(bytes);
    }

    public static String encodeToString(byte[] bytes) {
        if (SDK_SUPPORTS_BASE64) {
            return android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP);
        }
        return Base64Coder.encodeToString(bytes);
    }

    public static byte[] decode(byte[] bytes) {
        if (SDK_SUPPORTS_BASE64) {
            return android.util.Base64.decode(bytes, android.util.Base64.NO_WRAP);
        }
        try {
            return Base64Coder.decode(bytes);
        } catch (IOException e) {
            throw new IllegalArgumentException(e.getLocalizedMessage());
        }
    }

    public static byte[] decodeString(String string) {
        if (SDK_SUPPORTS_BASE64) {
            return android.util.Base64.decode(string, android.util.Base64.NO_WRAP);
        }
        try {
            return Base64Coder.decodeString(string);
        } catch (IOException e) {
            throw new IllegalArgumentException(e.getLocalizedMessage());
        }
    }

    /**
     * base64字符串转bitmap
     *
     * @param base64string base64字符串
     * @return 解码失败时为null
     */
    public static Bitmap decodeBitmap(String base64string) {
        // Null or empty input returns null without decoding. Bad base64 throws and is caught
        // below. BitmapFactory returns null for bytes that are not an image, so null stands for
        // every failure.
        if (TextUtils.isEmpty(base64string)) {
            return null;
        }
        try {
            byte[] bytes = decodeString(base64string);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
