/*
 * Normalises city codes to a default or to a code ending in "00", and trims the last character of
 * city names.
 */
package com.zendalia.qhzc.utils;

import android.text.TextUtils;

public class CityCodeReplaceUtils {
    private static final String TAG = "CityCodeReplaceUtils";
    /**
     * Replaces the last two characters with "00", e.g. "440305" becomes "440300". Null, empty or
     * fewer than four characters gives "440300".
     */
    public static String cityCodePepace(String cityCode){

        if (TextUtils.isEmpty(cityCode)){
            return "440300";
        }else if (cityCode.length() >= 4){
            return cityCode.substring(0,cityCode.length() - 2) + "00";
        }else {
            return "440300";
        }
    }

    /**
     * Drops the final character; the name must be non-null and non-empty.
     */
    public static String cityNameReplace(String cityName){
        return cityName.substring(0,cityName.length() - 1);
    }
}
