package com.zendalia.qhzc.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.regex.Pattern;

import cn.com.gallelia.fszl.util.StringUtils2;

/**
 * Checks of what the user types: phone numbers, e-mail, zip codes and passwords, and the masked
 * form of a phone number for display.
 */
public class PhoneUtils {

    /** 8 to 16 characters from letters, digits and !@#$%^&*, with at least two of those kinds. */
    private static final Pattern PASSWORD_RULE =
            Pattern.compile("^(?![a-zA-Z]+$)(?![0-9]+$)(?![!@#$%^&*]+$)[a-zA-Z0-9!@#$%^&*]{8,16}$");

    public static boolean isPhoneNumber(String number) {
        return !TextUtils.isEmpty(number) && number.matches("^1\\d{10}$");
    }

    public static boolean isEmail(String email) {
        return StringUtils2.isEmail(email);
    }

    public static boolean isZipNO(String zipCode) {
        return !TextUtils.isEmpty(zipCode) && zipCode.matches("^\\d{6}$");
    }

    /**
     * "13812345678" is shown as "138****5678". Numbers shorter than 11 digits come back as they
     * are.
     */
    public static String dealPhoneNo(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * The older rule: 6 to 20 letters and digits, not all of one kind. A toast says why when it
     * fails.
     */
    public static boolean pswCheck(Context context, String password) {
        if (StringUtils2.isValidPassword(password)) {
            return true;
        }
        ToastUtils.makeToast(context, "密码须为6-20位字母和数字的组合");
        return false;
    }

    /**
     * The rule shown on the password screens: 8 to 16 characters with two of letters, digits and
     * !@#$%^&*. A toast says why when it fails.
     */
    public static boolean pswCheck2(Context context, String password) {
        if (password != null && PASSWORD_RULE.matcher(password).matches()) {
            return true;
        }
        ToastUtils.makeToast(context, "密码长度8-16位，须包含字母、数字、特殊字符中的两种");
        return false;
    }
}
