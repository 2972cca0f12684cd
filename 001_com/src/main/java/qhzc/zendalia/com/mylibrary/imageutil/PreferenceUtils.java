/*
 * Keeps primitives and strings in the private SHARED_PREFS_NAME preferences file under keys passed
 * through KeyCodec.encodeKey(key.getBytes()). Serializable objects go into a separate
 * OBJECT_PREFS_NAME file under the raw key. Every method reads the static context, so setContext
 * has to run first. Strings are stored as Base64Util-encoded UTF-8 and decoded on read. Each write
 * commits synchronously. Both file names are public, non-final statics, so reassigning one
 * redirects all later calls.
 */
package qhzc.zendalia.com.mylibrary.imageutil;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.io.UnsupportedEncodingException;

/**
 * Shared Preferences 工具类
 */
public class PreferenceUtils {

    //存放配置文件的名字
    public static String SHARED_PREFS_NAME = "LDY_STAFF";

    //存放对象的时候用到的配置文件名
    public static String OBJECT_PREFS_NAME = "CACHEOBJECT";

    //上下文
    private static Context context;

    /**
     * 设置上下文
     */
    public static void setContext(Context appContext) {
        // Every other method dereferences this field, so any call before setContext throws
        // NullPointerException. The Context passed here stays referenced statically for as long as
        // the class is loaded.
        context = appContext;
    }


    /**
     * 使用指定的encoder将plainText加密后保存.
     *
     */
    public static boolean putEncryptedString(String key, String value) {
        // The key is turned into bytes with the platform default charset and the value with
        // explicit UTF-8. Each getter repeats the same encodeKey(key.getBytes()) conversion so
        // that puts and gets address the same entry.
        SharedPreferences setting = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = setting.edit();
        try {
            // If "utf8" were rejected, the exception is only printed and putString is skipped. The
            // editor is then committed without the new entry.
            prefEditor.putString(KeyCodec.encodeKey(key.getBytes()), Base64Util.encode(value.getBytes("utf8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // commit() writes synchronously and returns whether the write reached storage.
        return prefEditor.commit();
    }

    /**
     * 使用同一个encoder获取一个此前保存的加密数据
     */
    public static String getEncryptedString(String key) {
        SharedPreferences setting = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        String cipherText = setting.getString(KeyCodec.encodeKey(key.getBytes()), "");
        // A missing key and a stored empty string both come back as "".
        if (TextUtils.isEmpty(cipherText)) {
            return "";
        }
        try {
            return new String(Base64Util.decode(cipherText), "utf8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 删除存储的key-value
     */
    public static boolean removeValue(String key) {

        try {

            // A null or empty key returns false before preferences are touched. Any exception,
            // including one from a missing context, is printed and also reported as false.
            if (TextUtils.isEmpty(key)) {
                return false;
            }
            // The key is removed under KeyCodec.encodeKey(key), where the put methods store their
            // entries.
            SharedPreferences setting = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor prefEditor = setting.edit();
            prefEditor.remove(KeyCodec.encodeKey(key.getBytes()));
            return prefEditor.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * 使用同一个encoder获取一个此前保存的加密数据
     */
    public static String getEncryptedStringOrDefault(String key, String defaultValue) {
        // This works like getEncryptedString, but defaultValue replaces "" for a missing or empty
        // entry and for a charset failure.
        SharedPreferences setting = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        String cipherText = setting.getString(KeyCodec.encodeKey(key.getBytes()), "");
        if (TextUtils.isEmpty(cipherText)) {
            return defaultValue;
        }
        try {
            return new String(Base64Util.decode(cipherText), "utf8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * 写入指定字段Int类型
     */

    public static boolean putInt(String key, int value) {
        SharedPreferences setting = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = setting.edit();
        prefEditor.putInt(KeyCodec.encodeKey(key.getBytes()), value);
        return prefEditor.commit();
    }

    public static int getInt2(String key) {
        SharedPreferences setting = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        // -1 marks an absent key, so a stored -1 looks the same as a missing one. getIntOrDefault
        // lets the caller pick the marker. All types share one file, so reading a key that was
        // written as another type makes SharedPreferences throw ClassCastException.
        int value = setting.getInt(KeyCodec.encodeKey(key.getBytes()), -1);
        return value;
    }

    public static int getIntOrDefault(String key, int dv) {
        SharedPreferences setting = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        int value = setting.getInt(KeyCodec.encodeKey(key.getBytes()), dv);
        return value;
    }


    /**
     * 写入指定字段Long类型
     */

    public static boolean putLong(String key, long value) {
        SharedPreferences setting = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = setting.edit();
        prefEditor.putLong(KeyCodec.encodeKey(key.getBytes()), value);
        return prefEditor.commit();
    }


    public static long getLong2(String key) {
        SharedPreferences setting = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        // -1 is the absent marker here too. getLongOrDefault avoids the clash with a stored -1.
        long value = setting.getLong(KeyCodec.encodeKey(key.getBytes()), -1);
        return value;
    }

    public static long getLongOrDefault(String key, long dv) {
        SharedPreferences setting = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        long value = setting.getLong(KeyCodec.encodeKey(key.getBytes()), dv);
        return value;
    }

    /**
     * 写入指定字段Float类型
     */

    public static boolean putFloat(String key, float value) {
        SharedPreferences setting = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = setting.edit();
        prefEditor.putFloat(KeyCodec.encodeKey(key.getBytes()), value);
        return prefEditor.commit();
    }

    public static float getFloat2(String key) {
        SharedPreferences setting = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        // -1.0f stands for an absent key, and a stored -1.0f cannot be told apart from a missing
        // one.
        float value = setting.getFloat(KeyCodec.encodeKey(key.getBytes()), -1.0f);
        return value;
    }

    public static float getFloatOrDefault(String key, float defaultValue) {
        SharedPreferences setting = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        float value = setting.getFloat(KeyCodec.encodeKey(key.getBytes()), defaultValue);
        return value;
    }

    /**
     * 写入指定字段布尔类型
     */

    public static boolean putBoolean(String key, boolean value) {
        SharedPreferences setting = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = setting.edit();
        prefEditor.putBoolean(KeyCodec.encodeKey(key.getBytes()), value);
        return prefEditor.commit();
    }

    public static boolean getBoolean2(String key) {
        SharedPreferences setting = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        // Absent reads as false, the same as a stored false. Use getBooleanOrDefault when the two
        // need to differ.
        boolean value = setting.getBoolean(KeyCodec.encodeKey(key.getBytes()), false);
        return value;
    }

    public static boolean getBooleanOrDefault(String key, boolean dv) {
        SharedPreferences setting = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        boolean value = setting.getBoolean(KeyCodec.encodeKey(key.getBytes()), dv);
        return value;
    }


    /**
     * 存入一个对象.
     *
     * @param object  必须是继承于Serializable才能存储
     * @param isclean true表示移除这个对象
     */
    public static void putObject(String key, Object object, boolean isclean) {

        // Object keys are used raw, without encodeKey, and live in their own file. They never
        // collide with the primitive entries, and getObject must be given the same raw key.
        SharedPreferences sh_pre = context.getSharedPreferences(OBJECT_PREFS_NAME, Context.MODE_PRIVATE);
        if (!isclean) {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ObjectOutputStream os;
            try {
                // writeObject throws NotSerializableException, an IOException, for a
                // non-Serializable graph. It is logged in the catch below, and nothing is stored.
                os = new ObjectOutputStream(bo);
                os.writeObject(object);

                // The serialized bytes are passed through Base64Util.encode and then wrapped in a
                // String with the default charset.
                String str = new String(Base64Util.encode(bo.toByteArray()));

                Logger.error("PreferncesUtils", str.length() + ":put");
                SharedPreferences.Editor edit = sh_pre.edit();
                edit.putString(key, str);
                // The commit result is not checked, so a failed write goes unnoticed by the
                // caller.
                edit.commit();

            } catch (IOException e) {
                Logger.error("PreferncesUtils", e.toString());
            }
        } else {
            // 移除此对象
            sh_pre.edit().remove(key).commit();
        }
    }

    /**
     * 读取一个对象.
     */
    public static Object getObject(String key) {
        SharedPreferences sh_pre = context.getSharedPreferences(OBJECT_PREFS_NAME, Context.MODE_PRIVATE);
        // A missing key yields "", which is still handed to decode and deserialization.
        String str = sh_pre.getString(key, "");
        Logger.error("PreferncesUtils", str.length() + ":get");
        byte[] bo = Base64Util.decode(str);

        ByteArrayInputStream bi = new ByteArrayInputStream(bo);
        ObjectInputStream is;
        Object obj = null;
        // Any failure, such as an unknown class, a corrupt stream or another I/O error, is printed
        // and leaves obj as null. Callers cannot tell this apart from a stored null object.
        try {
            is = new ObjectInputStream(bi);
            obj = is.readObject();
        } catch (ClassNotFoundException err) {
            err.printStackTrace();
        } catch (StreamCorruptedException err) {
            err.printStackTrace();
        } catch (IOException err) {
            err.printStackTrace();
        }

        return obj;
    }


}
