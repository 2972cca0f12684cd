package qhzc.zendalia.com.util;

import app.util.NumberFormatUtils;

/**
 * Amounts, distances and fuel shown with at most two decimals: 12.5 stays "12.5", 3.456 is "3.46".
 */
public class DecimalFormatUtils {

    public static String format(double value) {
        return NumberFormatUtils.formatAtMostTwoDecimals(value);
    }

    public static String formatDistance(double km) {
        return format(km);
    }

    public static String formatOil(String litres) {
        return format(Double.parseDouble(litres));
    }
}
