/*
 * Helpers for request encryption and device-ID checking. generateString builds a random
 * alphanumeric key, encryptByRSA hands that key with the certificate public key from RSACerPlus to
 * the native JniUtils encryption, and generateRandomAesKeyByRsa pairs the plain key with its
 * encrypted form. getDeviceIdCheckCode derives a two-digit check code from a device ID using a
 * weighted sum.
 */
package com.zendalia.qhzc.security;

import android.content.Context;
import android.support.annotation.NonNull;

import com.zendalia.qhzc.utils.JniUtils;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Locale;
import java.util.Random;

/**
 * 安全机制方法
 *
 */
public class SecurityUtil {

    public static final String allChar ="012345"+"6789abcdef"+"ghijklmnopqrst"+"uvwxyzABCD"+"EFGHIJKLMN"+"OPQRSTUVWX"+"YZ";
    /**
     * Character index i uses the weight CHECK_WEIGHTS[i % 10], so the weights repeat every ten
     * characters.
     */
    private static int[] CHECK_WEIGHTS=new int[]{0x10,0x04,0x08,0x09,0x03,0x0b,0x0d,0x06,0x07,0x02};
    private static char[] allowChar={'\n','-','\\','n'};

    //生成随机AES秘钥
    public static String generateString(int length) {
        StringBuilder sb=new StringBuilder();
        // SecureRandom makes each pick uniform over the 62 characters of allChar; a length of 0
        // returns an empty string.
        Random random=new SecureRandom();
        for(int i=0;i<length;i++)
        {
            sb.append(allChar.charAt(random.nextInt(allChar.length())));
        }
        return sb.toString();
    }

    /**
     * 用证书公钥加密aes秘钥
     */
    public static String encryptByRSA(String toDecryString, Context context){
        String publicKey=null;
        try {
            publicKey = RSACerPlus.getPublicKeyEncoded(context, RSACerPlus.TYPE_NETWORK);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String encryStr =  JniUtils.getInstance().encryContent(toDecryString,publicKey);
        return encryStr;
    }

    /**
     * 获取原秘钥 rsa加密后的秘钥
     */
    public static String[] generateRandomAesKeyByRsa(Context context) {
        String requestAesKey=generateString(16);
        // Index 0 holds the plain key and index 1 the RSA-encrypted key; with a null context no
        // encryption is attempted and both entries hold the plain key.
        String[] keys = new String[2];
        keys[0] = requestAesKey;
        keys[1] = requestAesKey;

        if (context == null){
            return keys;
        }
        String rsaAesKey=encryptByRSA(requestAesKey,context);
        keys[1] = rsaAesKey;
        return keys;
    }

    /**
     * 生成 DeviceID 末尾的校验码
     */
    public static String getDeviceIdCheckCode(@NonNull String deviceId) {
        deviceId = deviceId.trim();
        int checkValue = 0;
        int checkResult = 0;
        for (int i = 0; i < deviceId.length(); i++) {
            checkValue = 0;
            char item = deviceId.charAt(i);
            // Hex digits add their hex value. Other characters that the search does not find in
            // allowChar add 8 plus Character.getNumericValue, so 'g' gives 8 + 16 = 24. Found
            // characters are skipped but still use up their index i for the weights.
            if ((item >= '0' && item <= '9')
                    || (item >= 'a' && item <= 'f')
                    || (item >= 'A' && item <= 'F')) {
                checkValue += Integer.parseInt(String.valueOf(item), 16);
            } else {
                int result = Arrays.binarySearch(allowChar, item);
                if (result < 0) {
                    checkValue += 8 + Character.getNumericValue(item);
                } else {
                    continue;
                }
            }
            // Example for "1a": (1 + 0) * 16 = 16 plus (10 + 1) * 4 = 44, total 60, giving "60".
            checkResult += (checkValue + i) * CHECK_WEIGHTS[i % 10];
        }
        checkResult = checkResult % 100;
        // Only the last two decimal digits are kept, zero-padded, so a sum of 107 becomes "07".
        String result = String.format(Locale.US, "%02d", checkResult);
        return result;
    }
}
