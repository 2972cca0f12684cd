/*
 * Turns numbers into strings using DecimalFormat patterns. The double overloads format directly.
 * The String overloads parse with Double.parseDouble first and return a fallback when parsing
 * fails: either def or the input unchanged. Output uses the default locale's symbols, so the
 * decimal separator can differ from '.'.
 */
package qhzc.zendalia.com.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 保留小数点的工具类
 */
public class DecimalUtil {

    /**
     * A 0 is a required digit and a # an optional one; 1.5 gives "1.50" with FORMAT1, "1.5" with
     * FORMAT3, and "2" from 2.0 with FORMAT3. Rounding is DecimalFormat's default half-even, so
     * 0.125 gives "0.12" with FORMAT1.
     */
    public static final String DECIMAL_FORMAT1 = "#0.00";//保留两位小数
    public static final String DECIMAL_FORMAT2 = "#0.00####";//保留两位至后面6位
    public static final String DECIMAL_FORMAT3 = "#0.##";//最多保留两位小数
    public static final String DECIMAL_FORMAT4 = "#0.######";//最多保留六位小数
    public static final String DECIMAL_FORMAT5 = "#0";//无小数点

    public static String formatDecimal(double d, String pattern) {
        try {
            return new DecimalFormat(pattern).format(d);
        } catch (Exception e) {
            // If the pattern is rejected, the plain Double.toString text is returned instead.
            return "" + d;
        }
    }

    /**
     * 保留两位小数
     */
    public static String keep2decimalPlaces(double d) {
        return formatDecimal(d, DECIMAL_FORMAT1);
    }
    /**
     * 保留2-6位小数
     */
    public static String keepTwo2SixDecimalPlaces(double d) {
        return formatDecimal(d, DECIMAL_FORMAT2);
    }
    /**
     * Double.parseDouble throws on null and on non-numeric text; both are caught, and def is
     * returned.
     */
    public static String keepTwo2SixDecimalPlaces(String f, String def) {
        try {
            return formatDecimal(Double.parseDouble(f), DECIMAL_FORMAT2);
        } catch (Exception e) {
            return def;
        }
    }
    /**
     * double最多保留两位小数
     */
    public static String keepMostTwoDecimalPlaces(double d) {
        return formatDecimal(d, DECIMAL_FORMAT3);
    }

    /**
     * String最多保留两位小数
     *
     * @param f  要转化成double的数
     * @param def 解析失败时的返回值
     */
    public static String keepMostTwoDecimalPlaces(String f, String def) {
        try {
            return formatDecimal(Double.parseDouble(f), DECIMAL_FORMAT3);
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * String最多保留两位小数
     * 解析失败时返回原字符串
     *
     * @param f  要转化成double的数
     */
    public static String keepMostTwoDecimalPlaces(String f) {
        try {
            return formatDecimal(Double.parseDouble(f), DECIMAL_FORMAT3);
        } catch (Exception e) {
            // Returns the input unchanged on a parse failure, including null.
            return f;
        }
    }

    /**
     * double最多保留六位小数
     */
    public static String keepMostSixDecimalPlaces(double d) {
        return formatDecimal(d, DECIMAL_FORMAT4);
    }

    /**
     * String最多保留六位小数
     *
     * @param f  要转化成double的数
     * @param def 解析失败时的返回值
     */
    public static String keepMostSixDecimalPlaces(String f, String def) {
        try {
            return formatDecimal(Double.parseDouble(f), DECIMAL_FORMAT4);
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * String最多保留六位小数
     * 解析失败时返回原字符串
     *
     * @param f  要转化成double的数
     */
    public static String keepMostSixDecimalPlaces(String f) {
        try {
            return formatDecimal(Double.parseDouble(f), DECIMAL_FORMAT4);
        } catch (Exception e) {
            return f;
        }
    }

    /**
     * Truncates toward zero by cutting the plain string at the point; for example, -3.7 gives
     * "-3". BigDecimal.valueOf rejects NaN, so NaN falls through to the catch and gives "NaN".
     */
    public static String cutDecimalPlaces(double d) {
        try {
            String s = BigDecimal.valueOf(d).toPlainString();
            if (s.contains(".")) {
                return s.split("\\.")[0];
            }
            return s;
        } catch (Exception e) {
            return "" + d;
        }
    }

    /**
     * 是否大于0
     */
    public static boolean isGreaterThan0(double d) {

        // The BigDecimal constructor uses the exact binary value, so even 1e-300 counts as greater
        // than 0. NaN or infinite input throws NumberFormatException, which is not caught here.
        return new BigDecimal(d).compareTo(BigDecimal.ZERO) > 0;
    }

}
