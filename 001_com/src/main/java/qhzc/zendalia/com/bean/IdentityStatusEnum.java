/*
 * Maps identity status codes onto constants with display names. The codes are "00" to "04" plus
 * "09", and there are no constants for "05" to "08".
 */
package qhzc.zendalia.com.bean;

import android.text.TextUtils;

public enum IdentityStatusEnum {

    UNAUTHORIZED("00", "未完善信息"),
    AUTHENTICATED("01", "已认证"),
    AUTHENTICATING("02", "认证中"),
    PROCESSED("03", "提交审核中"),
    REVIEW("04", "认证审核中"),
    FAILURE("09", "认证失败");

    private final String value;
    private final String name;

    IdentityStatusEnum(String value, String name) {
        this.value = value;
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public static IdentityStatusEnum parseOf(String identityStatusStr) {
        // Null or empty input means UNAUTHORIZED, the same as "00".
        if (TextUtils.isEmpty(identityStatusStr)) {
            return UNAUTHORIZED;
        } else {
            switch (identityStatusStr) {
                case "00":
                    return UNAUTHORIZED;
                case "01":
                    return AUTHENTICATED;
                case "02":
                    return AUTHENTICATING;
                case "03":
                    return PROCESSED;
                case "04":
                    return REVIEW;
                case "09":
                    return FAILURE;
                // Any unrecognized code, for example "05" or "9", also yields UNAUTHORIZED, so an
                // unknown status is never reported as FAILURE or REVIEW.
                default:
                    return UNAUTHORIZED;
            }
        }
    }

}
