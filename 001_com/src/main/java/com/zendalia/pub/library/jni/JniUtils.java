package com.zendalia.pub.library.jni;

import android.util.Base64;

import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Properties;

import javax.crypto.Cipher;

/**
 * Stand-in for the missing native library "native-lib" behind com.zendalia.qhzc.utils.JniUtils.
 * The key material that the library held ships with the app in the classpath resource
 * jni/native-lib.properties (key: the MD5 salt, iv: the BLE cipher IV); the RSA work is done in Java.
 */
public class JniUtils {

    private static Properties keys;

    public static synchronized void intial() {
        if (keys != null) {
            return;
        }
        Properties properties = new Properties();
        try (InputStream in = JniUtils.class.getClassLoader().getResourceAsStream("jni/native-lib.properties")) {
            properties.load(in);
        } catch (Exception e) {
            throw new IllegalStateException("jni/native-lib.properties is missing", e);
        }
        keys = properties;
    }

    public static String generateKey() {
        intial();
        return keys.getProperty("key");
    }

    public static String getIvKey() {
        intial();
        return keys.getProperty("iv");
    }

    /**
     * RSA (PKCS#1 v1.5) encryption of content with a Base64 X.509 public key; Base64 result, null on failure.
     */
    public static String encryContent(String content, String publicKey) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
