/*
 * Collects device and channel identifiers once at startup and hands them out through static
 * getters. It also supplies small helpers: a salted MD5 hex digest and a checker for it,
 * reflective field reads, a list joined with '&' and signed with that digest, dp-to-pixel
 * conversion, MAC address lookup and asset text loading. init must run first; until then the
 * device fields are empty strings and the channel fields keep their built-in defaults. The device
 * id comes from a chain of fallbacks and is cached in shared preferences, so once written it stays
 * the same across launches.
 */
package com.zendalia.qhzc.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.MainThread;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.zendalia.qhzc.application.ApplicationInitUitl;
import com.zendalia.qhzc.bean.ChannelBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class AndroidUtils {

    /**
     * Prefix mixed into every MD5 input. It is read once when the class loads, so the native key
     * call runs on first use of any member of this class.
     */
    private static final byte[] salt = JniUtils.getInstance().generateKey().getBytes();

    public static final String SEPARATOR = "&";

    /**
     * Defaults that init replaces with the values from the channel bean.
     */
    private static String source = "593103993317806080";
    private static String medium = "default";
    private static String channel = "zendalia";

    private static String sDeviceId = "";
    private static String sPhoneSystem = "";
    private static String sPhoneBrand = "";

    /**
     * Call this once before using the getters. The channel lookup is given the application
     * context, not the context passed in.
     */
    public static void init(Context context) {
        sDeviceId = getDeviceId(context);
        sPhoneSystem = Build.VERSION.SDK_INT + "";
        sPhoneBrand = Build.BRAND;

        ChannelBean channelBean =  ApplicationInitUitl.getChannel(context.getApplicationContext());
        source = channelBean.getSource();
        medium = channelBean.getMedium();
        channel = channelBean.getChannel();
    }

    public static String getSource() {
        return source;
    }

    public static String getMedium() {
        return medium;
    }

    public static String getChannel() {
        return channel;
    }

    public static String getDeviceId() {
        return sDeviceId;
    }

    /**
     * Returns the id stored under device_uuid if there is one. Otherwise it tries, in order, the
     * ANDROID_ID setting, the telephony device id, the eth0 MAC address and finally a random UUID.
     * It keeps the first candidate that is non-null and at least three characters long, then
     * stores it, so every later call returns at the first check.
     */
    @MainThread
    private static String getDeviceId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("deviceInfo", Context.MODE_PRIVATE);
        String deviceId = sharedPreferences.getString("device_uuid", null);
        if (null != deviceId) {
            return deviceId;
        }
        String androidId = "";

        //先从ANDROID ID获取.
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }catch (Exception e){
            LogUtils.log("err",e.getMessage());
        }

        // One fixed ANDROID_ID value is rejected and leaves deviceId null. A failed lookup leaves
        // an empty string, which is too short. In both cases the next source is tried.
        if (!"9774d56d682e549c".equals(androidId)) {
            deviceId = androidId;
        }

        //是否为有效的取值
        if (null == deviceId || deviceId.length() < 3) {
            //从DEVICE ID获取.
            TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without the phone-state permission this throws SecurityException, which is
            // swallowed, leaving deviceId unchanged.
            try {
                deviceId = mTelephonyMgr.getDeviceId();
            } catch (SecurityException e) {
                //从MAC获取.
            }
        }

        if (null == deviceId || deviceId.length() < 3) {
            // An interface with no hardware address yields an empty string and a missing interface
            // yields null; both fail the length check below, so the UUID is used.
            deviceId = getMACAddress("eth0");
        }

        if (null == deviceId || deviceId.length() < 3) {
            deviceId = UUID.randomUUID().toString();
        }

        // apply writes in the background; the value is returned at once either way.
        sharedPreferences.edit().putString("device_uuid", deviceId).apply();
        return deviceId;
    }


    /**
     * Hashes salt followed by pwd with MD5 and returns 32 lowercase hex characters, or null if MD5
     * is unavailable. Because of the salt, the result differs from a plain MD5 of pwd.
     */
    public static String MD5(byte[] pwd) {

        byte[] src = new byte[salt.length + pwd.length];
        System.arraycopy(salt, 0, src, 0, salt.length);
        System.arraycopy(pwd, 0, src, salt.length, pwd.length);

        // 用来将字节转换成 16 进制表示的字符
        char hexDigits[] = {'0', '1', '2', '3', '4', '5','6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        String encryptStr = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(src);
            // MD5 的计算结果是一个 128 位的长整数，
            // 用字节表示就是 16 个字节
            byte[] md5Bytes = messageDigest.digest();
            // 每个字节用 16 进制表示的话，使用两个字符，
            // 所以表示成 16 进制需要 32 个字符
            char chars[] = new char[32];
            // 表示转换结果中对应的字符位置
            int k = 0;
            // 从第一个字节开始，对 MD5 的每一个字节
            // 转换成 16 进制字符的转换
            for (int i = 0; i < 16; i++) {
                // 取第 i 个字节
                byte byte0 = md5Bytes[i];
                // 取字节中高 4 位的数字转换
                // >>> 为逻辑右移，将符号位一起右移,此处未发现两种符号有何不同
                chars[k++] = hexDigits[byte0 >>> 4 & 0xf];
                // 取字节中低 4 位的数字转换
                chars[k++] = hexDigits[byte0 & 0xf];
            }
            // Example: digest byte 0xA7 is -89 as a Java byte. Promoted to int and shifted with
            // >>>, the mask 0xf gives 10 for the high nibble; the low nibble is 7, so "a7" is
            // written.
            encryptStr = new String(chars);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return encryptStr;
    }


    /**
     * A null expected digest counts as a match, so any data passes. Otherwise the salted digest of
     * data must equal md5 exactly, including letter case.
     */
    public static boolean checkMD5(byte [] data,String md5){
        return md5 == null || TextUtils.equals(MD5(data), md5);
    }


    /**
     * The package name and version name are fixed literals, not read from the installed package.
     */
    public static String getPackageName() {
        return "com.zendalia.qhzc";
    }

    public static String getVersionName() {
        return "5.18.0";
    }

    public static String getPhoneBrand() {
        return sPhoneBrand;
    }

    public static String getsPhoneSystem() {
        return sPhoneSystem;
    }


    /**
     * Reads a field declared directly on obj's runtime class, with access checks turned off;
     * getDeclaredField does not find inherited fields. Any failure, including a null obj, is
     * printed and gives null. The cast is unchecked, so a wrong T only fails where the caller uses
     * the result.
     */
    public static <T> T getField(Object obj, String fieldname) {
        try {
            Class<?> activityClass = obj.getClass();
            Field declaredField = activityClass.getDeclaredField(fieldname);
            declaredField.setAccessible(true);
            return (T) declaredField.get(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 传入的url list转成加密字符串
     *
     * @param stringList 加密的url
     * @return
     */
    public static String changeList2EncryString(List<String> stringList) {
        // Joins the entries with '&', cuts off the trailing separator, then appends '&' and the
        // salted MD5 of the joined text. Example: [a, b] gives "a&b&" followed by the digest of
        // "a&b". The list needs at least one entry for the trim step.
        StringBuffer tempStringSb = new StringBuffer();
        for (int i = 0; i < stringList.size(); i++) {
            tempStringSb.append(stringList.get(i)).append(SEPARATOR);
        }
        String tempString = tempStringSb.toString();
        tempString = tempString.substring(0, tempString.length() - 1);
        String md5 = MD5(tempString.getBytes());
        return tempString + SEPARATOR + md5;
    }

    /**
     * Adding 0.5 before truncating rounds positive results to the nearest pixel; e.g. 10dp at
     * density 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Returns MAC address of the given interface name.
     * @param interfaceName eth0, wlan0 or NULL=use first interface
     * @return  mac address, empty string if the interface has none, or null
     */
    public static String getMACAddress(String interfaceName) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                // A null name matches every interface, so the first one listed decides the result.
                if (interfaceName != null) {
                    if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;
                }
                byte[] mac = intf.getHardwareAddress();
                // Only the first matching interface is examined; if it has no hardware address,
                // the search ends with an empty string.
                if (mac==null) return "";
                StringBuilder buf = new StringBuilder();
                // Each byte becomes two uppercase hex digits and a colon, e.g. 0x0A, 0x1B gives
                // "0A:1B:"; the final colon is then removed.
                for (byte aMac : mac) buf.append(String.format("%02X:",aMac));
                if (buf.length()>0) buf.deleteCharAt(buf.length()-1);
                return buf.toString();
            }
        } catch (Exception ex) {
        }
        // Reached when no interface matches or any exception was thrown during the lookup.
        return null;
    }




    /**
     * Reads the asset line by line and rejoins the lines with '\n', so a final newline is dropped
     * and \r\n endings become \n. Returns null when the asset cannot be opened or read. The
     * reader, once created, is closed on every path.
     */
    public static String loadAssetTextAsString(Context context, String name) {
        BufferedReader in = null;
        try {
            StringBuilder buf = new StringBuilder();
            InputStream is = context.getAssets().open(name);
            in = new BufferedReader(new InputStreamReader(is));

            String str;
            boolean isFirst = true;
            while ((str = in.readLine()) != null) {
                if (isFirst)
                    isFirst = false;
                else
                    buf.append('\n');
                buf.append(str);
            }
            return buf.toString();
        } catch (IOException e) {
            Log.e("TAG", "Error opening asset " + name);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e("TAG", "Error closing asset " + name);
                }
            }
        }

        return null;
    }

}
