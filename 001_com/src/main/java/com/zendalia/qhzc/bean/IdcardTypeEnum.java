/*
 * Lists ID document types, each pairing a two-digit code with a Chinese display name; parseOf
 * turns a code back into a constant.
 */
package com.zendalia.qhzc.bean;

import android.text.TextUtils;

/**
 * 证件类型
 */
public enum IdcardTypeEnum {

    CN("01","二代居民身份证"),
    HK("02","港澳回乡证"),
    TW("03","台胞证"),
    FOREIGNER("04","国际护照"),
    OTHER("05","其他");

    private final String value;
    private final String name;

    IdcardTypeEnum(String value, String name) {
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
     * Null or empty input and any unknown code map to OTHER, so the result is never null. For
     * example "03" gives TW and "06" gives OTHER, and "05" also matches OTHER explicitly.
     */
    public static IdcardTypeEnum parseOf(String value) {
        if(TextUtils.isEmpty(value)){
            return IdcardTypeEnum.OTHER;
        }
        IdcardTypeEnum statusEnum;
        switch (value) {
            case "01":
                statusEnum = CN;
                break;
            case "02":
                statusEnum = HK;
                break;
            case "03":
                statusEnum = TW;
                break;
            case "04":
                statusEnum = FOREIGNER;
                break;
            case "05":
                statusEnum = OTHER;
                break;
            default:
                statusEnum = OTHER;
                break;
        }
        return statusEnum;
    }
}
