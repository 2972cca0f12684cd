/*
 * Maps string authentication status codes "0" to "5" onto constants, each carrying its code and a
 * display text. REJECT_IDCARD, REJECT_DRIVING and REJECT_FACE use the same text as REJECT.
 */
package qhzc.zendalia.com.bean;

import android.text.TextUtils;

/**
 * The enum Authentication status enum.
 *
 */
public enum AuthenticationStatusEnum {

    SUCCESS("0","审核通过，认证成功"),
    REJECT("1","审核不通过"),
    REJECT_IDCARD("2","审核不通过"),
    REJECT_DRIVING("3","审核不通过"),
    REJECT_FACE("4","审核不通过"),
    AUDIT("5","身份信息审核中");

    private final String value;
    private final String name;

    AuthenticationStatusEnum(String value, String name) {
        this.value = value;
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public static AuthenticationStatusEnum parseOf(String authenticationStatusStr) {
        // Null or empty input is treated as AUDIT, the same as code "5".
        if (TextUtils.isEmpty(authenticationStatusStr)) {
            return AUDIT;
        } else {
            switch (authenticationStatusStr) {
                case "0":
                    return SUCCESS;
                case "1":
                    return REJECT;
                case "2":
                    return REJECT_IDCARD;
                case "3":
                    return REJECT_DRIVING;
                case "4":
                    return REJECT_FACE;
                case "5":
                // Unknown codes also fall through to AUDIT, so for example "7" parses as AUDIT
                // instead of failing.
                default:
                    return AUDIT;
            }
        }
    }

}
