/*
 * Static helpers that turn millisecond, second and minute counts into Chinese-unit or clock-style
 * text, parse and reformat date strings, and check the current day or time against fixed bounds or
 * an expiry. Every method builds a new SimpleDateFormat in the default time zone, so no formatter
 * state is shared between calls. Failures are swallowed: numeric parsers return 0,
 * string-to-string reformatters return their input, and the weekday lookup returns 未知.
 */
package qhzc.zendalia.com.util;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间相关
 */
public class TimeUtil {

    public static final String FORMAT = "yyyy-MM-dd HH:mm";
    public static final String FORMAT2 = "MM-dd HH:mm";
    /**
     * From here on the patterns are not final, so any code can reassign them at run time.
     */
    public static String FORMAT3 = "yyyy-MM-dd";
    public static String FORMAT4 = "HH:mm";
    public static String FORMAT5 = "yyyy-MM-dd HH:mm:ss";
    public static String FORMAT6 = "yyyyMMddHHmmss";
    public static String FORMAT7 = "MM/dd";
    public static String FORMAT8 = "MM-dd HH:mm:ss";
    public static String FORMAT9 = "MM-dd";
    public static String FORMAT10 = "MM月dd日 HH:mm";
    public static String FORMAT11 = "MM.dd";
    public static String FORMAT12 = "MM月dd日 HH:mm:ss";

    /**
     * 获取时间差 带单位
     */
    public static String getDateFormatCountSecond(long times, boolean is24Format) {
        //秒数
        long seconds = (times / 1000);
        //天
        long day = seconds / (24 * 60 * 60);
        //小时
        long hour = seconds / (60 * 60) - day * 24;
        //分
        long minute = seconds / 60 - day * 24 * 60 - hour * 60;
        //秒
        long second = seconds - day * 24 * 60 * 60 - hour * 60 * 60 - minute * 60;
        // Whole seconds are split into days, leftover hours, minutes and seconds, and sub-second
        // milliseconds are dropped. Example: 90061000 ms gives 90061 s, day 1, hour 25-24=1,
        // minute 1501-1440-60=1, second 1. With is24Format true the result is 1天1小时1分1秒; with
        // false it is 1天 01:01:01.
        if (is24Format) {
            // Leading zero units are dropped: under a day the day is omitted, and under an hour
            // the hour too, so 61000 ms gives 1分1秒.
            if (day > 0) {
                return day + "天" + hour + "小时" + minute + "分" + second + "秒";
            } else if (hour > 0) {
                return hour + "小时" + minute + "分" + second + "秒";
            } else {
                return minute + "分" + second + "秒";
            }
        } else {
            // Each clock field is padded to two digits only when it is 0-9. Values of 10 or more,
            // and negative values from a negative input, are printed as they are.
            String hourStr = "";
            if (hour == 0) {
                hourStr = "00";
            } else if (hour > 0 && hour < 10) {
                hourStr = "0" + hour;
            } else {
                hourStr = hour + "";
            }

            String minStr = "";
            if (minute == 0) {
                minStr = "00";
            } else if (minute > 0 && minute < 10) {
                minStr = "0" + minute;
            } else {
                minStr = minute + "";
            }
            String secondStr = "";
            if (second == 0) {
                secondStr = "00";
            } else if (second > 0 && second < 10) {
                secondStr = "0" + second;
            } else {
                secondStr = second + "";
            }

            if (day <= 0) {
                //小时 分钟 秒
                return hourStr + ":" + minStr + ":" + secondStr;
            } else {
                //几天 小时 分钟 秒
                return day + "天 " + hourStr + ":" + minStr + ":" + secondStr;
            }
        }
    }

    /**
     * 时间转换
     * 秒转为时分式
     *
     * @param second
     * @return
     */
    public static String secToTime(long second) {
        String timeStr = null;
        long hour = 0;
        long minute = 0;
        long sec = 0;
        // Zero or negative input short-circuits to all zeros.
        if (second <= 0) {
            return "00:00:00";
        } else {
            // Under an hour the hour field is the literal 00. Otherwise hours are not wrapped at
            // 24, so 90000 gives 25:00:00.
            minute = second / 60;
            if (minute < 60) {
                sec = second % 60;
                timeStr = "00:" + unitFormat(minute) + ":" + unitFormat(sec);
            } else {
                hour = minute / 60;
                minute = minute % 60;
                // Example: 3725 s gives minute 62, hour 1, minute 2, and sec 3725-3600-120=5, so
                // the result is 01:02:05.
                sec = second - (hour * 60 * 60) - (minute * 60);
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(sec);
            }
        }
        return timeStr;
    }

    /**
     * 时间转换
     * 秒转为时分式
     *
     * @param second
     * @return
     */
    public static String secToTime2(long second) {
        String timeStr = null;
        long hour = 0;
        long minute = 0;
        long sec = 0;
        // Same split as secToTime, but below one hour the hour field is left out. So 125 gives
        // 02:05 while 3725 gives 01:02:05, and the width changes at the hour mark.
        if (second <= 0) {
            return "00:00";
        } else {
            minute = second / 60;
            if (minute < 60) {
                sec = second % 60;
                timeStr = unitFormat(minute) + ":" + unitFormat(sec);
            } else {
                hour = minute / 60;
                minute = minute % 60;
                sec = second - (hour * 60 * 60) - (minute * 60);
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(sec);
            }
        }
        return timeStr;
    }

    /**
     * 转为格式化的时分式
     *
     * @param i
     * @return
     */
    public static String unitFormat(long i) {
        String retStr = null;
        // Only 0-9 are padded: 100 stays 100 and -5 stays -5.
        if (i >= 0 && i < 10) {
            retStr = "0" + Long.toString(i);
        } else {
            retStr = "" + i;
        }
        return retStr;
    }


    /**
     * 获取时间差 带单位
     *
     * @param mintue 输入的是分钟
     * @return
     */
    public static String getDateFormatCountMin(long mintue) {
        // Minutes become seconds, then whole days, leftover hours and leftover minutes. Example:
        // 1501 gives 90060 s, dat 1, h 25-24=1, and m 1501-1440-60=1, so the output is 1 天 1 小时 1
        // 分 .
        long second = mintue * 60;
        int dat = (int) (second / (24 * 60 * 60));
        int h = (int) (second / (60 * 60)) - dat * 24;
        int m = (int) (second / 60) - dat * 24 * 60 - h * 60;
        StringBuffer sb = new StringBuffer();
        if (dat < 1) {
            if (h < 1) {
                sb.append(m);
                sb.append(" 分 ");
                return sb.toString();
            } else {
                sb.append(h);
                sb.append(" 小时 ");
                sb.append(m);
                sb.append("分 ");
                return sb.toString();
            }
        } else {
            sb.append(dat);
            sb.append(" 天 ");
            sb.append(h);
            sb.append(" 小时 ");
            sb.append(m);
            sb.append(" 分 ");
            return sb.toString();
        }
    }

    /**
     * Parses a FORMAT5 string into epoch milliseconds. Trailing text after a matched date is
     * ignored. Empty or unparseable input yields 0, which cannot be told apart from the epoch
     * itself.
     */
    public static long getDateFormat(String time) {
        long result = 0;
        if (TextUtils.isEmpty(time))
            return result;
        try {
            DateFormat fmt = new SimpleDateFormat(TimeUtil.FORMAT5);
            Date date = fmt.parse(time);
            result = date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * An invalid pattern throws from the SimpleDateFormat constructor, and the catch turns that
     * into 0.
     */
    public static long getDateWithFormat(String time, String format) {
        long result = 0;
        if (TextUtils.isEmpty(time))
            return result;
        try {
            DateFormat fmt = new SimpleDateFormat(format);
            Date date = fmt.parse(time);
            result = date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 解析时间并加上偏差时间
     *
     * @param times  输入的时间
     * @param offset 偏差时间，单位为分钟
     * @return
     */
    public static long getDateFormat(String times, String offset) {
        long result = 0;
        if (TextUtils.isEmpty(times))
            return result;
        try {
            // The minute offset is parsed before the date, so a null or non-numeric offset returns
            // 0 even for a valid time. Example: offset 30 adds 30*60*1000 = 1800000 ms; a negative
            // offset subtracts.
            long temp = Long.parseLong(offset) * 60 * 1000;
            DateFormat fmt = new SimpleDateFormat(TimeUtil.FORMAT5);
            Date date = fmt.parse(times);
            result = date.getTime() + temp;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Output has no space between 日 and the hour. On any failure, including null input, dateStr
     * itself is returned.
     */
    public static String getStringTime(String dateStr) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date parse = format.parse(dateStr);
            return new SimpleDateFormat("MM月dd日HH:mm").format(parse);
        } catch (Exception e) {
            return dateStr;
        }
    }

    /**
     * Returns an empty string only if formatting throws.
     */
    public static String getDay() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            String ss = sdf.format(new Date(System.currentTimeMillis()));
            return ss;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getStringTime(long date) {
        return new SimpleDateFormat("MM月dd日HH:mm").format(new Date(date));
    }

    /**
     * An invalid pattern yields an empty string instead of an exception.
     */
    public static String getStringTime(long date, String format) {
        try {
            return new SimpleDateFormat(format).format(new Date(date));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * If dateStr does not match formatSouce, or either pattern is invalid, dateStr is returned as
     * is.
     */
    public static String getStringTime(String dateStr, String formatSouce, String formatTarget) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(formatSouce);
            Date parse = format.parse(dateStr);
            return new SimpleDateFormat(formatTarget).format(parse);
        } catch (Exception e) {
            return dateStr;
        }
    }




    /**
     * Expects exactly three dash-separated numbers. A value shaped like yyyy-MM-dd HH:mm also
     * splits into three parts, but its last part is not a number, so it returns 未知, as does a null
     * time.
     */
    public static String getWeek(String time) {
        try {
            String[] split = time.split("-");
            String value = "未知";
            if (split.length == 3) {
                // Calendar starts at the current moment and is lenient, so out-of-range parts roll
                // over instead of failing. The month is reduced by one because Calendar months
                // start at 0.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, Integer.valueOf(split[0]));
                calendar.set(Calendar.MONTH, Integer.valueOf(split[1])-1);
                calendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(split[2]));
                int day = calendar.get(Calendar.DAY_OF_WEEK);
                // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
                switch (day) {
                    case 1:
                        value = "周日";
                        break;
                    case 2:
                        value = "周一";
                        break;
                    case 3:
                        value = "周二";
                        break;
                    case 4:
                        value = "周三";
                        break;
                    case 5:
                        value = "周四";
                        break;
                    case 6:
                        value = "周五";
                        break;
                    case 7:
                        value = "周六";
                        break;
                }
            }

            return value;
        } catch (Exception e) {
            return "未知";
        }
    }

    /**
     * Today's date is compared as a yyyyMMdd integer against two inclusive bounds. A failed format
     * gives 0, and so false.
     */
    public static boolean isSpringPeriod() {
        int day = getIntFormatDay();
        return day >= 20210106 && day <= 20210217;
    }

    private static int getIntFormatDay() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        try {
            String ss = sdf.format(new Date(System.currentTimeMillis()));
            return Integer.parseInt(ss);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
    public static boolean compareDate(String expireTime) {
        // Formatting now and parsing it back drops the milliseconds, so now is compared at the
        // same whole-second precision as expireTime.
        SimpleDateFormat sdf = new SimpleDateFormat(TimeUtil.FORMAT5, Locale.CHINA);
        try {
            String date = sdf.format(new Date(System.currentTimeMillis()));
            Date nowDate = sdf.parse(date);
            Date endDate = sdf.parse(expireTime);
            // Returns true only when now is strictly later. The same second, or an expireTime that
            // fails to parse, gives false.
            if (nowDate.after(endDate)) {
                return true;
            } else {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }
}
