/*
 * Maps the two-digit certification status codes sent by the server to enum constants, each of
 * which also carries a Chinese display label. parseOf turns any null, empty or unknown code into
 * UNAUTHORIZED, so it never returns null.
 */
package zendalia.com.qhzc.auth.bean;

import android.text.TextUtils;

public enum CertificationStatusEnum {
    UNAUTHORIZED("00","未完善信息"),
    AUTHENTICATED("01","已认证"),
    AUTHENTICATING("02","认证中"),
    PROCESSED("03","提交审核中"),
    REVIEW("04","认证审核中"),
    FAILURE("09","认证失败");

    private final String value;
    private final String name;

    CertificationStatusEnum(String value, String name) {
        this.value = value;
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    /**
     * For example, "04" returns REVIEW, while "05", null and "00" all return UNAUTHORIZED.
     */
    public static CertificationStatusEnum parseOf(String value){
        if (TextUtils.isEmpty(value)){
            return UNAUTHORIZED;
        }
        switch (value){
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
            default:
                return UNAUTHORIZED;
        }
    }
}
