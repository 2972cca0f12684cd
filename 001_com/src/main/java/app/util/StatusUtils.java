/*
 * Compares status strings with the fixed values "0", "1", "2" and "-1" using TextUtils.equals, so
 * a null status gives false instead of throwing. The two-argument checks depend on order:
 * isOneThenTwo("1", "2") is true but isOneThenTwo("2", "1") is false.
 */
package app.util;

import android.text.TextUtils;

public class StatusUtils {
    public static final String STATUS_ZERO = "0";
    public static final String STATUS_ONE = "1";
    public static final String STATUS_TWO = "2";
    public static final String STATUS_MINUS_ONE = "-1";

    public static boolean isStatusZero(String status) {
        return TextUtils.equals(status, STATUS_ZERO);
    }

    public static boolean isBothOne(String status1, String status2) {
        return TextUtils.equals(status1, STATUS_ONE) && TextUtils.equals(status2, STATUS_ONE);
    }
    public static boolean isStatusTwo(String status) {
        return TextUtils.equals(status, STATUS_TWO);
    }

    public static boolean isOneThenTwo(String status1, String status2) {
        return TextUtils.equals(status1, STATUS_ONE) && TextUtils.equals(status2, STATUS_TWO);
    }

    public static boolean isStatusTwoRepeat(String status) {
        return TextUtils.equals(status, STATUS_TWO);
    }

    public static boolean isStatusMinusOne(String status) {
        return TextUtils.equals(status, STATUS_MINUS_ONE);
    }
}
