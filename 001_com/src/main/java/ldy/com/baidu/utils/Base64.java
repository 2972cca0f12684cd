/*
 * Does the same as Base64Coder under other method names: it wraps java.util.Base64's basic codec
 * and rethrows decoder failures as IOException with the same message.
 */
package ldy.com.baidu.utils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Base64 without line breaks where android.util.Base64 is missing (Base64Utils' fallback); bad
 * input is reported as IOException.
 */
public class Base64 {
    public static byte[] encodeBytesToBytes(byte[] source) {
        return java.util.Base64.getEncoder().encode(source);
    }

    public static String encodeBytes(byte[] source) {
        return java.util.Base64.getEncoder().encodeToString(source);
    }

    /**
     * Whitespace and line breaks are outside the basic alphabet, so wrapped Base64 input fails
     * here too.
     */
    public static byte[] decode(byte[] source) throws IOException {
        try {
            return java.util.Base64.getDecoder().decode(source);
        } catch (IllegalArgumentException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    /**
     * Non-ASCII characters become '?' before decoding, so they fail as well.
     */
    public static byte[] decode(String source) throws IOException {
        return decode(source.getBytes(StandardCharsets.US_ASCII));
    }
}
