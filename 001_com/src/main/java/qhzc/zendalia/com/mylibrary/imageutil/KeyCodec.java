package qhzc.zendalia.com.mylibrary.imageutil;

import qhzc.zendalia.com.mylibrary.utils.MD5;

/**
 * Turns a preference name into the key it is stored under: the MD5 of the name, as FszlUtils
 * names the same entries (e.g. the last location in "BN_LAT_LON").
 */
public class KeyCodec {

    public static String encode(byte[] name) {
        return MD5.getMessageDigest(name);
    }

    public static String encodeKey(byte[] name) {
        return encode(name);
    }
}
