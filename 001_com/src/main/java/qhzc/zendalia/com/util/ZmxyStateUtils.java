package qhzc.zendalia.com.util;

import android.text.TextUtils;

/**
 * States are string codes compared with TextUtils.equals, so null never matches.
 */
public class ZmxyStateUtils {

    /**
     * 芝麻信用是否无授权
     */
    public static final String NO_AUTH_ZMXY_3 = "0";
    /**
     * 芝麻信用不合法
     */
    public static final String AUTH_INVALID_3 = "2";
    /**
     * 芝麻信用合法
     */
    public static final String AUTH_PASS_3 = "1";
    /**
     * 芝麻2.0老用户
     */
    public static final String OLD_USER_AUTH_3 = "-1";

    /**
     * 是否未授权芝麻信用
     *
     * @param zmxyState 芝麻授权状态  0 -- 无授权
     * @return
     */
    public static boolean isNoAuthZmxy(String zmxyState) {
        return TextUtils.equals(zmxyState, NO_AUTH_ZMXY_3);
    }

    /**
     * 是否已授权芝麻信用（包括免押和芝麻）
     *
     * @param mianmiState 免押授权状态  1 -- 合法
     * @param zmxyState 芝麻授权状态  1 -- 合法
     * @return true - 已授权  false - 未授权
     */
    public static boolean isZmxyPass(String zmxyState, String mianmiState) {
        // Both states must be "1". Note that zmxyState is the first argument.
        return TextUtils.equals(zmxyState, AUTH_PASS_3) && TextUtils.equals(mianmiState, AUTH_PASS_3);
    }

    /**
     * 是否芝麻授权不合法
     *
     * @param zmxyState
     * @return
     */
    public static boolean isZmxyInvalid(String zmxyState) {
        return TextUtils.equals(zmxyState, AUTH_INVALID_3);
    }

    /**
     * 芝麻免押过期（+ 芝麻授权未过期）
     * @param zmxyState
     * @param mianmiState
     * @return
     */
    public static boolean isZmxyInvalidByMianmi(String zmxyState, String mianmiState){
        // True only when zmxyState is "1" and mianmiState is "2".
        return TextUtils.equals(zmxyState, AUTH_PASS_3) && TextUtils.equals(mianmiState,AUTH_INVALID_3);
    }

    /**
     * 芝麻免押是否过期
     * @param mianmiState
     * @return
     */
    public static boolean noMianmi(String mianmiState){
        return TextUtils.equals(mianmiState, AUTH_INVALID_3);
    }
    /**
     * 是否芝麻2.0老用户
     *
     * @param zmxyState 芝麻授权状态  -1 -- 老用户
     * @return
     */
    public static boolean isZhima2Auth(String zmxyState) {
        return TextUtils.equals(zmxyState, OLD_USER_AUTH_3);
    }
}
