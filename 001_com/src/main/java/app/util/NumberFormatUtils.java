/*
 * Formats doubles into strings with DecimalFormat patterns. The string overloads parse the input
 * first and, if parsing throws, return either the input or a caller default. formatNumber itself
 * falls back to the plain double-to-string text when the pattern is rejected.
 */
package app.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/*
 * format number
 */

public class NumberFormatUtils {
    /**
     * Always two decimals: 3.456 gives "3.46" and 3 gives "3.00". FORMAT_MIN_TWO_DECIMALS shows
     * two to six decimals, so 1.5 gives "1.50". FORMAT_AT_MOST_TWO drops trailing zeros, so 1.50
     * gives "1.5" and 2 gives "2".
     */
    public static final String FORMAT_TWO_DECIMALS = "#0.00";
    public static final String FORMAT_MIN_TWO_DECIMALS = "#0.00####";
    public static final String FORMAT_AT_MOST_TWO = "#0.##";
    public static final String FORMAT_AT_MOST_SIX = "#0.######";
    public static final String FORMAT_INTEGER = "#0";

    /**
     * DecimalFormat(String) uses the default locale's symbols, so the decimal separator may not be
     * a dot. It also rounds half-even unless told otherwise.
     */
    public static String formatNumber(double value, String format) {
        try {
            return new DecimalFormat(format).format(value);
        } catch (Exception ex) {
        }
        return value + "";
    }

    public static String formatTwoDecimals(double value) {
        return formatNumber(value, FORMAT_TWO_DECIMALS);
    }

    public static String formatMinTwoDecimals(double value) {
        return formatNumber(value, FORMAT_MIN_TWO_DECIMALS);
    }

    /**
     * A null or non-numeric value makes Double.parseDouble throw, and the method returns the
     * supplied default.
     */
    public static String formatMinTwoDecimalsOrDefault(String value, String defultvalue) {
        try {
            return formatNumber(Double.parseDouble(value), FORMAT_MIN_TWO_DECIMALS);
        } catch (Exception ex) {
            return defultvalue;
        }
    }

    public static String formatAtMostTwoDecimals(double value) {
        return formatNumber(value, FORMAT_AT_MOST_TWO);
    }

    public static String formatAtMostTwoDecimalsOrSelf(String value) {
        try {
            return formatNumber(Double.parseDouble(value), FORMAT_AT_MOST_TWO);
        } catch (Exception ex) {
            return value;
        }
    }

    public static String formatAtMostTwoDecimalsOrDefault(String value, String defaultValue) {
        try {
            return formatNumber(Double.parseDouble(value), FORMAT_AT_MOST_TWO);
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    public static String formatAtMostSixDecimals(double value) {
        return formatNumber(value, FORMAT_AT_MOST_SIX);
    }

    public static String formatAtMostSixDecimalsOrDefault(String value, String defaultValue) {
        try {
            return formatNumber(Double.parseDouble(value), FORMAT_AT_MOST_SIX);
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    public static String formatAtMostSixDecimalsOrSelf(String value) {
        try {
            return formatNumber(Double.parseDouble(value), FORMAT_AT_MOST_SIX);
        } catch (Exception ex) {
            return value;
        }
    }

    /**
     * Drops the fraction without rounding, so 12.99 gives "12" and -3.7 gives "-3".
     * BigDecimal.valueOf goes through Double.toString, and toPlainString then expands 1.0E10 to
     * "10000000000". NaN or infinity make valueOf throw, which falls back to text such as "NaN".
     */
    public static String truncateToInteger(double value) {
        try {
            String str = BigDecimal.valueOf(value).toPlainString();
            if (str.contains(".")) {
                return str.split("\\.")[0];
            }
            return str;
        } catch (Exception ex) {

        }
        return value + "";
    }

    /**
     * new BigDecimal(double) uses the exact binary value, so any tiny positive value counts as
     * positive. Both 0.0 and -0.0 give false. NaN or infinity make the constructor throw
     * NumberFormatException, and nothing here catches it.
     */
    public static boolean isPositive(double value) {
        BigDecimal bigDecimal = new BigDecimal(value);
        return bigDecimal.compareTo(BigDecimal.ZERO) > 0;
    }
}
