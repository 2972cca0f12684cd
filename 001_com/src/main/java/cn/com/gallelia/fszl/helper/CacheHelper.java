package cn.com.gallelia.fszl.helper;

import android.content.Context;

import com.google.gson.Gson;

import cn.com.gallelia.fszl.util.PrefsCache;

/**
 * Keeps the member's number where the fszl screens read it (AppUtils2.getMemberNo).
 */
public class CacheHelper {

    public static void saveUserNo(Context context, String userNo, FszlCallback<String> callback) {
        if (PrefsCache.saveString(context, "memberNo", userNo)) {
            callback.onSuccess(userNo);
        } else {
            callback.onFailure("保存失败");
        }
    }

    /** Keeps a bean (e.g. the order's verified pay info) as JSON under its class's name. */
    public static boolean saveBean(Context context, Object bean) {
        return PrefsCache.saveString(context, bean.getClass().getName(), new Gson().toJson(bean));
    }

    /** Forgets the member's number (on log-out). */
    public static void clear(Context context) {
        PrefsCache.removeKey(context, "memberNo");
    }
}
