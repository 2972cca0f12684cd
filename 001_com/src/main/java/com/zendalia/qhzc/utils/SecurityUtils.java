/*
 * Encrypts a mobile number and password together. They are joined as a two-digit length and the
 * password, then a length and the mobile. The result goes to the native encryptor with the
 * password RSA public key, and a null result becomes an empty string.
 */
package com.zendalia.qhzc.utils;

import android.content.Context;

import com.zendalia.qhzc.security.RSACerPlus;

public class SecurityUtils {
    public static String getEncryptedText(Context context, String mobile, String password) {
        String src = combine(mobile, password);
        String publicKey = null;
        try {
            // If the key cannot be read, the exception is only printed and encryption still runs
            // with a null key.
            publicKey = RSACerPlus.getPublicKeyEncoded(context, RSACerPlus.TYPE_PASSWORD);
        } catch (Exception e) {
           e.printStackTrace();
        }

        String result = JniUtils.getInstance().encryContent(src,publicKey);
        if (result == null){
            result = "";
        }

        return result;
    }

    private static String combine(String mobile,String password){
        if(mobile == null || password == null){
            return mobile;
        }
        // Example: password "abc123" and mobile "12345678901" give "06abc123" + "11" +
        // "12345678901"; a length of 100 or more gives three digits.
        return getActualLength(password) + password + getActualLength(mobile)+ mobile;
    }

    private static String getActualLength(String source) {
        int length = source.length();
        String result = (length < 10) ? 0 + Integer.toString(length) : Integer.toString(length);
        return result;
    }
}
