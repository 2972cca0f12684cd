/*
 * Wraps java.util.Base64's basic encoder and decoder for byte arrays and strings, and turns the
 * decoder's IllegalArgumentException into IOException.
 */
package ldy.com.baidu.codec;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Base64 without line breaks where android.util.Base64 is missing (Base64Util's fallback); bad
 * input is reported as IOException.
 */
public class Base64Coder {
    public static byte[] encode(byte[] bytes) {
        return Base64.getEncoder().encode(bytes);
    }

    /**
     * The output has '=' padding and no line breaks; for example, the bytes "Ma" give "TWE=".
     */
    public static String encodeToString(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    public static byte[] decode(byte[] bytes) throws IOException {
        try {
            return Base64.getDecoder().decode(bytes);
        } catch (IllegalArgumentException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    /**
     * Characters outside US-ASCII become '?', which the decoder rejects, so they also end as
     * IOException.
     */
    public static byte[] decodeString(String string) throws IOException {
        return decode(string.getBytes(StandardCharsets.US_ASCII));
    }
}
