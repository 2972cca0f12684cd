package cn.com.gallelia.fszl.helper;

import android.content.Context;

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
}
