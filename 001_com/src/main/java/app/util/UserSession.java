/*
 * Reads and writes the user's session state in private SharedPreferences. Login counts only when
 * both the stored userName and loginTicket are non-empty. A phone number is cached in a separate
 * preferences file, and the login screen is opened through an implicit intent.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

/**
 * 用户登录会话相关能力对外统一出口。
 */
public class UserSession {

    public static boolean isLoggedIn(@NonNull Context context) {
        String name = getUserName(context);
        String loginTicket = getLoginTicket(context);
        return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(loginTicket);
    }

    public static String getUserName(@NonNull Context context) {
        // A missing key yields "".
        return context.getSharedPreferences("table", Context.MODE_PRIVATE).getString("userName", "");
    }

    /**
     * 返回登录凭证
     *
     * @param context Context
     * @return 登录凭证
     */
    public static String getLoginTicket(@NonNull Context context) {
        return context.getSharedPreferences("table", Context.MODE_PRIVATE).getString("loginTicket", "");
    }

    /**
     * 获取缓存的手机号
     *
     * @param context Context
     * @return 缓存的手机号
     */
    public static String getCachedPhone(@NonNull Context context) {
        return context.getSharedPreferences("sp_cache_table_name", Context.MODE_PRIVATE).getString("sp_cache__key_phone", "");
    }

    public static void startLoginActivity(@NonNull Context context) {
        context.startActivity(createLoginIntent());
    }

    public static Intent createLoginIntent() {
        // No component is set, so the system resolves the screen from the action and the default
        // category.
        Intent intent = new Intent();
        intent.setAction("com.zendalia.qhzc.gologin");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    public static void cachePhone(Context ctx, String phone) {
        // An empty phone or a null context leaves the cache unchanged.
        if (TextUtils.isEmpty(phone) || ctx == null) {
            return;
        }
        SharedPreferences.Editor editor = ctx.getSharedPreferences("sp_cache_table_name", Context.MODE_PRIVATE).edit();
        editor.putString("sp_cache__key_phone", phone);
        // apply writes to disk in the background, while the in-memory value is visible at once.
        editor.apply();
    }


    /** The logged-in member's number, as the login stored it. */
    public static String getUserId(@NonNull Context context) {
        // Reads memberNo through PrefsCache with a null default, unlike the other getters, which
        // default to "".
        return cn.com.gallelia.fszl.util.PrefsCache.getString(context, "memberNo", null);
    }
}
