/*
 * Keeps user profile strings in one private SharedPreferences file, each value written as Base64
 * of its default-charset bytes and read back by decoding as UTF-8. Writes take alternating
 * key/value arguments and are committed together with a single apply. Reads return values in key
 * order, and the phone key falls back to LoginUtil.getPhone when its stored value decodes empty.
 * clearUserInfor wipes the whole file.
 */
package qhzc.zendalia.com.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.mylibrary.utils.Base64;

/**
 * sp个人中心的数据处理工具类
 * 此处Base64没有加密功能，只是换成其他字符显示
 */
public class UserInfoUtils {
    /**
     * Name of the SharedPreferences file that every method here opens.
     */
    public static final String SP_CACHE_TABLE_NAME = "sp_cache_table_name";
    public static final String SP_CACHE_KEY_LEVEL = "sp_cache_key_customer_level";
    public static final String SP_CACHE_KEY_PHONE = "sp_cache_key_customer_phone";
    public static final String SP_CACHE_KEY_ORDER_NO = "sp_cache_key_customer_order";
    public static final String SP_CACHE_KEY_VIOLATION_NO = "sp_cache_key_violation_order";
    public static final String SP_CACHE_KEY_USERNAME = "sp_cache_key_customer_username";

    /**
     * 保存
     *
     * @param context
     * @param args    key:value:key:value 配对的key，为kay，value
     */
    public static void saveUserInfo(Context context, String... args) {
        try {
            // An odd argument count is rejected outright, which also guarantees that args[i + 1]
            // exists for each even i.
            if (context == null || args == null || (args.length % 2 == 1))
                return;
            SharedPreferences.Editor editor = context.getSharedPreferences(SP_CACHE_TABLE_NAME, Context.MODE_PRIVATE).edit();
            for (int i = 0; i < args.length; i++) {
                if (i % 2 == 0) {
                    String key = args[i];
                    String value = args[i + 1];
                    // A null value throws here before apply runs, so none of this call's pairs are
                    // saved.
                    editor.putString(key, Base64.encode(value.getBytes()));
                }
            }
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据key值查找
     *
     * @param context
     * @param keys    参数对应的key
     * @return
     */
    public static List<String> getUserInfo(Context context, String... keys) {
        List<String> list = new ArrayList<>();
        try {
            if (context == null || keys == null || keys.length == 0)
                return list;
            SharedPreferences sp = context.getSharedPreferences(SP_CACHE_TABLE_NAME, Context.MODE_PRIVATE);
            // If reading one key throws, the loop stops. The returned list then holds only the
            // values read before that key, so it can be shorter than keys.
            for (String key : keys) {
                if (TextUtils.equals(key,SP_CACHE_KEY_PHONE)){
                    String result = new String(Base64.decode(sp.getString(key, "")), "utf8");
                    if (TextUtils.isEmpty(result)){
                        result = LoginUtil.getPhone(context);
                    }
                    list.add(result);
                }else {
                    list.add(new String(Base64.decode(sp.getString(key, "")), "utf8"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 根据key值查找
     *
     * @param context
     * @param key
     * @return
     */
    public static String getUserInfo(Context context, String key) {
        String result = "";
        try {
            if (context == null || TextUtils.isEmpty(key))
                return result;
            SharedPreferences sp = context.getSharedPreferences(SP_CACHE_TABLE_NAME, Context.MODE_PRIVATE);
            if (TextUtils.equals(key, SP_CACHE_KEY_PHONE)) {
                result = new String(Base64.decode(sp.getString(key, "")), "utf8");
                // Only the phone key has a fallback. Any other key returns its decoded stored
                // value, or an empty string if reading fails.
                return TextUtils.isEmpty(result) ? LoginUtil.getPhone(context) : result;
            }
            result = new String(Base64.decode(sp.getString(key, "")), "utf8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 清空信息
     *
     * @param context
     */
    public static void clearUserInfor(Context context) {
        // Removes every key in the file, not only the keys named in this class.
        SharedPreferences.Editor editor = context.getSharedPreferences(SP_CACHE_TABLE_NAME, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.apply();
    }
}
