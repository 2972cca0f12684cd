/*
 * Lists identity verification steps, each with a two-digit string code and a Chinese display
 * label, and maps a code back to its constant.
 */
package com.megvii.livenesslib.bean;

import android.text.TextUtils;

/**
 * 认证操作
 */
public enum IdentityActionEnum {

    IDCARD_OCR("01", "身份证识别"),
    IDCARD_SUBMIT("02", "身份证信息提交"),
    DRIVING_LICENCE_OCR("03", "驾驶证识别"),
    DRIVING_LICENCE_SUBMIT("04", "驾驶证信息提交"),
    DRIVING_AUTHENTICATION("05", "驾驶证信息认证"),
    BIO_ASSAY("06", "活体检测"),
    POLICE_VERIFY("07", "公安部接口验证"),
    AUTHENTICATION_RESULT("08", "上报用户认证成功结果"),
    FOREIGN_SUBMIT("09", "外籍信息提交"),
    OTHER("00", "其他");

    private final String value;
    /**
     * getName returns this label, not the constant's identifier that the built-in name() gives.
     */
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
     * Null or empty input gives OTHER. So does any code outside "01" to "09", such as "6" without
     * its leading zero or "10". "00" also reaches OTHER, through the default branch.
     */
    public static IdentityActionEnum parseOf(String value) {
        if(TextUtils.isEmpty(value)) {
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
            default:
            return OTHER;
        }
    }
}
