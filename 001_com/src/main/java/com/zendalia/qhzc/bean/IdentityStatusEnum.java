/*
 * Lists identity verification states, each pairing a two-digit code with a Chinese display name;
 * parseOf maps a code back to its state.
 */
package com.zendalia.qhzc.bean;

import android.text.TextUtils;

public enum  IdentityStatusEnum {

    UNAUTHORIZED("00","未完善信息"),
    AUTHENTICATED("01","已认证"),
    AUTHENTICATING("02","认证中"),
    PROCESSED("03","认证处理中"),
    FAILURE("09","认证失败");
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

    /**
     * Null, empty or unrecognized codes fall back to UNAUTHORIZED, which is also the state for
     * "00", so the result is never null. The codes jump from "03" to "09": for example "05" gives
     * UNAUTHORIZED and "09" gives FAILURE.
     */
    public static IdentityStatusEnum parseOf(String value) {
        if(TextUtils.isEmpty(value)){
            return IdentityStatusEnum.UNAUTHORIZED;
        }
        IdentityStatusEnum statusEnum;
        switch (value) {
            case "00":
                statusEnum = UNAUTHORIZED;
                break;
            case "01":
                statusEnum = AUTHENTICATED;
                break;
            case "02":
                statusEnum = AUTHENTICATING;
                break;
            case "03":
                statusEnum = PROCESSED;
                break;
            case "09":
                statusEnum = FAILURE;
                break;
            default:
                statusEnum = UNAUTHORIZED;
                break;
        }
        return statusEnum;
    }
}
