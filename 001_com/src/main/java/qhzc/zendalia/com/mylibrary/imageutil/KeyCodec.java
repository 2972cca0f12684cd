package qhzc.zendalia.com.mylibrary.imageutil;

/**
 * Turns a preference name into the key it is stored under (Base64 of its bytes), so that the
 * stored names are not the plain names the code uses.
 */
public class KeyCodec {

    public static String encode(byte[] name) {
        return Base64Util.encode(name);
    }

    public static String encodeKey(byte[] name) {
        return encode(name);
    }
}
