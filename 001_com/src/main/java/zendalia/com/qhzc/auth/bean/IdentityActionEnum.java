/*
 * Maps the identity-verification action codes "00" to "09" to enum constants, each with a Chinese
 * display name. parseOf turns a received code string into a constant and falls back to OTHER
 * instead of failing. getValue gives the code back for sending. Codes "01" to "09" match their
 * constants exactly in both directions, and "00" belongs to OTHER.
 */
package zendalia.com.qhzc.auth.bean;

import android.text.TextUtils;

public enum IdentityActionEnum {
    /**
     * 身份证识别
     */
    IDCARD_OCR("01", "身份证识别"),
    /**
     * 身份证信息提交
     */
    IDCARD_SUBMIT("02", "身份证信息提交"),
    /**
     * 驾驶证识别
     */
    DRIVING_LICENCE_OCR("03", "驾驶证识别"),
    /**
     * 驾驶证信息提交
     */
    DRIVING_LICENCE_SUBMIT("04", "驾驶证信息提交"),
    /**
     * 驾驶证信息认证
     */
    DRIVING_AUTHENTICATION("05", "驾驶证信息认证"),
    /**
     * 活体检测
     */
    BIO_ASSAY("06", "活体检测"),
    /**
     * 公安部接口验证
     */
    POLICE_VERIFY("07", "公安部接口验证"),
    /**
     * 上报用户认证成功结果
     */
    AUTHENTICATION_RESULT("08", "上报用户认证成功结果"),
    /**
     * 外籍信息提交
     */
    FOREIGN_SUBMIT("09", "外籍信息提交"),
    /**
     * 其他
     */
    OTHER("00", "其他"),
    ;

    /**
     * Two-digit code string, such as "07" for POLICE_VERIFY. It is the value parseOf matches
     * against.
     */
    private final String value;
    private final String name;

    IdentityActionEnum(String value, String name) {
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
     * Matching is exact and case-sensitive: "7" or " 07" returns OTHER, not POLICE_VERIFY.
     */
    public static IdentityActionEnum parseOf(String value) {
        // TextUtils.isEmpty catches null as well as "". This matters because a switch on a null
        // String throws NullPointerException.
        if (TextUtils.isEmpty(value)) {
            return OTHER;
        }
        switch (value) {
            case "01":
                return IDCARD_OCR;
            case "02":
                return IDCARD_SUBMIT;
            case "03":
                return DRIVING_LICENCE_OCR;
            case "04":
                return DRIVING_LICENCE_SUBMIT;
            case "05":
                return DRIVING_AUTHENTICATION;
            case "06":
                return BIO_ASSAY;
            case "07":
                return POLICE_VERIFY;
            case "08":
                return AUTHENTICATION_RESULT;
            case "09":
                return FOREIGN_SUBMIT;
            // Covers "00" and every unknown code, so OTHER is returned for those as well as for
            // empty input.
            default:
                return OTHER;
        }
    }
}
