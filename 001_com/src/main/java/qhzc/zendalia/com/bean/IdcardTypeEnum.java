/*
 * Maps two-digit ID document type codes "01" to "05" onto constants, each with its code and a
 * display name.
 */
package qhzc.zendalia.com.bean;

import android.text.TextUtils;

public enum IdcardTypeEnum {

    CN("01", "二代居民身份证"),
    HK("02", "港澳回乡证"),
    TW("03", "台胞证"),
    FOREIGNER("04", "国际护照"),
    OTHER("05", "其他");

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

    public static IdcardTypeEnum parseOf(String idcardTypeStr) {
        // Null or empty input resolves to OTHER, the same as "05".
        if (TextUtils.isEmpty(idcardTypeStr)) {
            return OTHER;
        } else {
            switch (idcardTypeStr) {
                case "01":
                    return CN;
                case "02":
                    return HK;
                case "03":
                    return TW;
                case "04":
                    return FOREIGNER;
                case "05":
                    return OTHER;
                // Matching is by exact string, so "1" without its leading zero, or any unknown
                // code, lands here as OTHER.
                default:
                    return OTHER;
            }
        }
    }

}
