package qhzc.zendalia.com.mylibrary.utils;

import qhzc.zendalia.com.mylibrary.imageutil.Base64Util;

/**
 * The name some classes use for Base64Util, so values they store read back the same everywhere.
 */
public class Base64 {

    public static String encode(byte[] data) {
        return Base64Util.encode(data);
    }

    public static byte[] decode(String encoded) {
        return Base64Util.decode(encoded);
    }
}
