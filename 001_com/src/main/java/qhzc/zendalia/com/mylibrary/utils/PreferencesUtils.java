/*
 * Stores strings and primitive values in a private SharedPreferences file named by
 * PREFERENCE_NAME, and whole serialized objects in a second file named by PREFERENCE_CACHEOBJECT.
 * init must run first, because every accessor reads the static context it sets. The typed
 * accessors pass each key through MD5.getMessageDigest before using it as the preference key, so a
 * value can only be read back with the same original key. Strings are also turned into UTF-8 bytes
 * and then Base64 text. Object entries instead use the caller's key unchanged and hold Base64 text
 * of Java serialization output.
 */
package qhzc.zendalia.com.mylibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.com.gallelia.fszl.utils.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.io.UnsupportedEncodingException;

/**
 * 对SharedPreferences进行管理 对key进行摘要算法进行掩码， 防止分析得到自己存放的值
 */
public class PreferencesUtils {

    /**
     * Name of the file used by every typed put/get and by removeKey; it is read on each call, so
     * reassigning it sends later calls to another file without moving the entries already stored.
     */
    public static String PREFERENCE_NAME = "LDY_STAFF";

    /**
     * File used only by putObject and getObject, so entries with raw keys live apart from the
     * entries with digested keys.
     */
    public static String PREFERENCE_CACHEOBJECT = "CACHEOBJECT";// 本地对象存放

    /**
     * Must be called before any other method here; until then context is null and every accessor
     * throws NullPointerException.
     */
    public static void init(Context mContext) {
        context = mContext;
    }

    /**
     * Set only by init and read by every accessor in this class.
     */
    private static Context context; // 先设置context

    /**
     * 保存 String 类型数据
     *
     * @param key
     * @param value
     * @return
     */
    public static boolean putString(String key, String value) {
        // key and value must be non-null, because key.getBytes() and value.getBytes() are called
        // without checks.
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        byte[] encrypt = null;
        try {
            // The value is stored as Base64 text of its UTF-8 bytes; for example "ab" becomes the
            // bytes 0x61 0x62 before encoding, and getString reverses both steps.
            encrypt = (value).getBytes("utf8");
            // base64 在回去的时候，需要转成 utf8
            editor.putString(MD5.getMessageDigest(key.getBytes()), Base64.encode(encrypt));
        } catch (UnsupportedEncodingException e) {
            // If UTF-8 is unavailable nothing is put, yet the commit below still runs on the
            // unchanged editor.
            e.printStackTrace();
        }
        // commit writes synchronously and returns whether the edit reached persistent storage.
        return editor.commit();
    }

    /**
     * 获取String数据
     *
     * @param key
     * @return
     */
    public static String getString(String key) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // The key is digested the same way putString did it; a missing entry and an entry holding
        // empty text both come back as "".
        String strValue = settings.getString(MD5.getMessageDigest(key.getBytes()), "");
        if (TextUtils.isEmpty(strValue)) {
            return "";
        }
        try {
            // Undoes putString's encoding: Base64 text back to bytes, then the bytes read as
            // UTF-8.
            strValue = new String(Base64.decode(strValue), "utf8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            strValue = "";
        }
        return strValue;
    }

    /**
     * 删除某个key
     *
     * @param key
     */
    public static boolean removeKey(String key) {
        try {
            // A null or empty key returns false without touching storage; only the PREFERENCE_NAME
            // file is edited, so entries written by putObject are not removed here.
            if (!TextUtils.isEmpty(key)) {
                SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.remove(MD5.getMessageDigest(key.getBytes()));
                return editor.commit();
            }
        } catch (Exception e) {
            // Any exception, including the one from a context that is still null, is printed and
            // reported as false.
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 获取String，若值为空获取默认值
     *
     * @param key
     * @param defaultValue
     * @return
     */
    public static String getString(String key, String defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        String strValue = settings.getString(MD5.getMessageDigest(key.getBytes()), "");
        // defaultValue is returned both for a missing entry and for a stored empty string.
        if (TextUtils.isEmpty(strValue)) {
            return defaultValue;
        }
        try {
            strValue = new String(Base64.decode(strValue), "utf8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            strValue = defaultValue;
        }
        return strValue;
    }

    /**
     * 存放Int数据
     *
     * @param key
     * @param value
     * @return
     */
    public static boolean putInt(String key, int value) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Only the key is digested; the int itself is stored as is.
        editor.putInt(MD5.getMessageDigest(key.getBytes()), value);
        return editor.commit();
    }

    /**
     * 获取Int 数据
     *
     * @param key
     * @return
     */
    public static int getInt(String key) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // -1 is returned when the key is absent, so a stored -1 cannot be told apart from no
        // entry; use the two-argument form when -1 is a real value.
        return settings.getInt(MD5.getMessageDigest(key.getBytes()), -1);
    }

    /**
     * 获取Int数据
     *
     * @param key
     * @param defaultValue
     * @return
     */
    public static int getInt(String key, int defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // A key written by a different put method, such as putString, makes SharedPreferences
        // throw ClassCastException here.
        return settings.getInt(MD5.getMessageDigest(key.getBytes()), defaultValue);
    }

    /**
     * 存入long型值
     *
     * @param key
     * @param value
     * @return
     */
    public static boolean putLong(String key, long value) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(MD5.getMessageDigest(key.getBytes()), value);
        return editor.commit();
    }

    /**
     * 获取long值
     *
     * @param key
     * @return
     */
    public static long getLong(String key) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Uses the same -1 sentinel as getInt(String).
        return settings.getLong(MD5.getMessageDigest(key.getBytes()), -1);
    }

    /**
     * 获取long值
     *
     * @param key
     * @param defaultValue
     * @return
     */
    public static long getLong(String key, long defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return settings.getLong(MD5.getMessageDigest(key.getBytes()), defaultValue);
    }

    /**
     * 保存 float 类型值
     *
     * @param key
     * @param value
     * @return
     */
    public static boolean putFloat(String key, float value) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putFloat(MD5.getMessageDigest(key.getBytes()), value);
        return editor.commit();
    }

    /**
     * 获取float 值
     *
     * @param key
     * @return
     */
    public static float getFloat(String key) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Uses the same -1 sentinel as getInt(String).
        return settings.getFloat(MD5.getMessageDigest(key.getBytes()), -1);
    }

    /**
     * 获取float 值
     *
     * @param key
     * @param defaultValue
     * @return
     */
    public static float getFloat(String key, float defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return settings.getFloat(MD5.getMessageDigest(key.getBytes()), defaultValue);
    }

    /**
     * 存放Boolean 值
     *
     * @param key
     * @param value
     * @return
     */
    public static boolean putBoolean(String key, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(MD5.getMessageDigest(key.getBytes()), value);
        return editor.commit();
    }

    /**
     * 获取 Boolean 值
     *
     * @param key
     * @return
     */
    public static boolean getBoolean(String key) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // An absent key reads as false.
        return settings.getBoolean(MD5.getMessageDigest(key.getBytes()), false);
    }

    /**
     * 获取Boolean 值
     *
     * @param key
     * @param defaultValue
     * @return
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(MD5.getMessageDigest(key.getBytes()), defaultValue);
    }

    /**
     * 添加数据,会覆盖原先存放的值；isRemove 为 true 时删除该 key
     *
     * @param key
     * @param value
     * @param isRemove
     */
    public static void putObject(String key, Object value, boolean isRemove) {
        // Objects go to the separate cache file and, unlike the typed methods, use the key without
        // digesting it, so a value saved here can only be read with getObject.
        SharedPreferences sharedata = context.getSharedPreferences(PREFERENCE_CACHEOBJECT, Context.MODE_PRIVATE);

        // When isRemove is true, value is ignored and the key is deleted.
        if (!isRemove) {
            // 添加数据
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {
                ObjectOutputStream os = new ObjectOutputStream(bos);
                // The value's class must be Serializable; otherwise writeObject throws
                // NotSerializableException, an IOException caught below, and nothing is stored.
                os.writeObject(value);
                // The serialized bytes become Base64 text because SharedPreferences holds strings,
                // not byte arrays.
                String bytesToHexString = new String(Base64.encode(bos.toByteArray()));// 使用base64进行一次编码
                // Only the length of the encoded text is logged.
                LogUtil.e("PreferncesUtils", bytesToHexString.length() + ":put");
                SharedPreferences.Editor editor = sharedata.edit();
                editor.putString(key, bytesToHexString);
                // The result of commit is discarded, so callers cannot learn whether the write
                // succeeded.
                editor.commit();
            } catch (IOException e) {
                LogUtil.e("PreferncesUtils", e.toString());
            }
        } else {
            // 删除
            sharedata.edit().remove(key).commit();
        }
    }

    /**
     * 获取数据
     *
     * @param key
     * @return
     */
    public static Object getObject(String key) {
        Object object = null;
        // The key is used raw, matching putObject.
        SharedPreferences sharedata = context.getSharedPreferences(PREFERENCE_CACHEOBJECT, Context.MODE_PRIVATE);
        String string = sharedata.getString(key, "");

        LogUtil.e("PreferncesUtils", string.length() + ":get");
        // If decoding yields no bytes, as for a missing key, the ObjectInputStream constructor
        // reaches end of stream and throws an IOException that is caught below, so null is
        // returned.
        byte[] stringToBytes = Base64.decode(string);// 进行解码
        ByteArrayInputStream bais = new ByteArrayInputStream(stringToBytes);// 使用inputStream进行字节输入
        ObjectInputStream bis;
        try {
            bis = new ObjectInputStream(bais);
            try {
                // The deserialized object is returned for the caller to cast; it stays null if its
                // class cannot be found or the stream cannot be read.
                object = bis.readObject();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return object;
    }
}
