/*
 * Reads login state from the private "table" preferences and the phone number from
 * "sp_cache_table_name", and builds the intent for the login screen. A user counts as logged in
 * only when userName and loginTicket are both stored and non-empty. The phone number lives in a
 * separate file, so it is not tied to the login state.
 */
package qhzc.zendalia.com.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

/**
 * description：获取用户登录的相关信息的工具
 */

public class LoginUtil {

    /**
     * 用户名与loginTicket均不为空时视为已登录
     */
    public static boolean isLogin(@NonNull Context context) {
        // Both reads fall back to "", so a missing key counts as not logged in.
        String userName = getUserName(context);
        String loginTicket = getLoginTicket(context);
        return !(TextUtils.isEmpty(userName) || TextUtils.isEmpty(loginTicket));
    }

    /**
     * 获取用户名（未登录用户为空字符串）
     *
     * @param context 上下文
     */
    public static String getUserName(@NonNull Context context) {
        SharedPreferences table = context.getSharedPreferences("table", Context.MODE_PRIVATE);
        String userName = table.getString("userName", "");
        return userName;
    }

    /**
     * 获取loginTicket
     *
     * @param context 上下文
     */
    public static String getLoginTicket(@NonNull Context context) {
        SharedPreferences table = context.getSharedPreferences("table", Context.MODE_PRIVATE);
        String loginTicket = table.getString("loginTicket", "");
        return loginTicket;
    }

    /**
     * 获取手机号
     *
     * @param context 上下文
     */
    public static String getPhone(@NonNull Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("sp_cache_table_name", Context.MODE_PRIVATE);
        String phone = sharedPreferences.getString("sp_cache__key_phone", "");
        return phone;
    }

    /**
     * 去登录界面
     *
     * @param context 上下文
     */
    public static void goLoginView(@NonNull Context context) {
        // The intent names an action but no class, so some activity must declare a matching intent
        // filter with the default category; otherwise startActivity throws
        // ActivityNotFoundException.
        Intent intent = getLoginIntent();
        context.startActivity(intent);
    }

    /**
     * 获取登录界面Intent
     */
    public static Intent getLoginIntent() {
        Intent intent = new Intent();
        intent.setAction("com.zendalia.qhzc.gologin");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    /**
     * 保存号码
     *
     * @param context 上下文
     * @param phone   手机号
     */
    public static void savePhone(Context context, String phone) {
        // An empty phone or a null context leaves the stored number unchanged, so this method
        // cannot clear it.
        if (TextUtils.isEmpty(phone) || context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("sp_cache_table_name", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("sp_cache__key_phone", phone);
        // apply writes to disk in the background, but getPhone in the same process sees the new
        // value at once.
        editor.apply();
    }


}
