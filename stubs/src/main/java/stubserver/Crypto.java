/*
 * Part of the stand-in for the app's server (see StubServer): the server side of the app's
 * request signing and encryption. RSA private keys matching the certificates the app ships in
 * assets (crt1024.crt for the session key, crt2048.crt for passwords) are in stubserver/*.pem.
 */
package stubserver;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class Crypto {

    private static final Properties KEYS = new Properties();

    static {
        try (InputStream in = Crypto.class.getResourceAsStream("keys.properties")) {
            KEYS.load(in);
        } catch (Exception e) {
            throw new IllegalStateException("stubserver/keys.properties missing", e);
        }
    }

    private Crypto() {
    }

    /** Hex MD5 of salt + data, as the app's AndroidUtils.MD5 computes it for the "shths" header. */
    static String md5(byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(KEYS.getProperty("salt").getBytes(StandardCharsets.UTF_8));
            digest.update(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Decrypts what the app's JniUtils.encryContent made with crt1024 (bits 1024) or crt2048. */
    static String rsaDecrypt(String base64, int bits) throws Exception {
        String pem = new String(Crypto.class.getResourceAsStream("key" + bits + ".pem").readAllBytes(), StandardCharsets.US_ASCII);
        byte[] der = Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", ""));
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
        Cipher cipher = Cipher.getInstance(KEYS.getProperty("rsa"));
        cipher.init(Cipher.DECRYPT_MODE, key);
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    static String aesEncrypt(String plain, String key) throws Exception {
        return Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    static String aesDecrypt(String base64, String key) throws Exception {
        return new String(aes(Cipher.DECRYPT_MODE, key).doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    private static Cipher aes(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(KEYS.getProperty("aes"));
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher;
    }
}
