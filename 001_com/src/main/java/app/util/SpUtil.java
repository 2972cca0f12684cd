/*
 * Caches string values in one private SharedPreferences file, Base64-encoding each value on write
 * and decoding it as UTF-8 on read. saveCache takes alternating keys and values, and loadCacheList
 * and getCache read many keys or one. Reads of the customer-phone key fall back to UserSession
 * when the stored value is empty. Failures are printed and become skipped writes or empty results,
 * and clearCache empties the whole file.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.mylibrary.imageutil.Base64Util;

/**
 * SharedPreferences缓存能力封装
 */
public class SpUtil {
    /**
     * Name of the single preferences file that every method here opens in private mode.
     */
    public static final String TABLE_NAME = "sp_cache_table_name";
    /*表字段*/
    public static final String KEY_CUSTOMER_PHONE = "sp_cache_key_customer_phone"; //客户手机号
    public static final String KEY_CUSTOMER_LEVEL = "sp_cache_key_customer_level"; //会员等级
    public static final String KEY_CUSTOMER_USERNAME = "sp_cache_key_customer_username"; // 昵称
    public static final String KEY_CUSTOMER_ORDER = "sp_cache_key_customer_order"; //当前正在进行的订单sn
    public static final String KEY_VIOLATION_ORDER = "sp_cache_key_violation_order";// 违章画面点击跳转

    public static void saveCache(Context context, String... table) {
        // Arguments are key, value pairs, so an odd count such as ("k1", "v1", "k2") saves
        // nothing.
        if (context == null || table == null || table.length % 2 == 1) {
            return;
        }
        try {
            SharedPreferences.Editor edit = context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE).edit();
            byte[] data;
            for (int i = 0; i < table.length; i++) {
                // Only even indexes are keys, and table[i + 1] is the matching value.
                if (i % 2 == 0) {
                    // A null value throws here and the catch skips apply, so none of the pairs in
                    // that call are saved.
                    data = table[i + 1].getBytes();
                    edit.putString(table[i], Base64Util.encode(data));
                }
            }
            // apply writes to disk asynchronously, while the new values are visible to reads right
            // away.
            edit.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns one decoded value per key in the order given; an exception stops the loop, so the
     * list can then hold fewer values than keys.
     */
    public static List<String> loadCacheList(Context context, String... table) {
        List<String> valueList = new ArrayList<>();
        if (context == null || table == null || table.length == 0) {
            return valueList;
        }
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE);
            for (String string : table) {
                if (TextUtils.equals(string, KEY_CUSTOMER_PHONE)) {
                    String phone = new String(Base64Util.decode(sharedPreferences.getString(string, "")), "utf8");
                    if (TextUtils.isEmpty(phone)) {
                        // An empty stored phone falls back to UserSession.getCachedPhone.
                        phone = UserSession.getCachedPhone(context);
                    }
                    valueList.add(phone);
                } else {
                    valueList.add(new String(Base64Util.decode(sharedPreferences.getString(string, "")), "utf8"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return valueList;
    }


    /**
     * Same decoding and phone fallback as loadCacheList for a single key; a null context, an empty
     * key or any exception gives "".
     */
    public static String getCache(Context context,String key) {
        String value = "";
        if (context == null || TextUtils.isEmpty(key)) {
            return value;
        }
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE);
            if (TextUtils.equals(key, KEY_CUSTOMER_PHONE)) {
            String phone = new String(Base64Util.decode(sharedPreferences.getString(key, "")), "utf8");
            if (TextUtils.isEmpty(phone)) {
                phone = UserSession.getCachedPhone(context);
            }
            return  phone;
        }else{
            return new String(Base64Util.decode(sharedPreferences.getString(key, "")), "utf8");
        }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static void clearCache(Context context) {
        // Removes every key in this file, the phone included; apply commits asynchronously.
        SharedPreferences.Editor edit = context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE).edit();
        edit.clear();
        edit.apply();
    }
}
