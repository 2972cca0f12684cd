/*
 * Static helpers that convert between date-time strings in several fixed patterns, Date and
 * Calendar objects and millisecond values, name weekdays in Chinese, count days between dates,
 * pick working days or weekend days ahead of today, and build half-hour booking slot lists. Every
 * method creates its own SimpleDateFormat or Calendar per call, in the default time zone and
 * locale, so the methods share no mutable state. Most parsing methods catch the parse error
 * themselves and fall back to a value that differs by method: null, an empty string, the input
 * unchanged, 0 or the current time. The slot builders share lastTimeSet for the final hour, and
 * the day-range helpers pass getBetweenDates output through the weekday tests and getDate.
 */
package qhzc.zendalia.com.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DataUtils {

    private static final String TAG = "DataUtils";

    /**
     * Without a year, February always counts as 29 days, since year 0 takes the year <= 0 branch
     * of the two-argument overload.
     */
    public static int calculateDaysInMonth(int month) {
        return calculateDaysInMonth(0, month);
    }

    public static int calculateDaysInMonth(int year, int month) {
        // Months are compared as decimal text against these lists; any month in neither list,
        // February or an out-of-range value such as 0 or 13, takes the February branch.
        String[] big = {"1", "3", "5", "7", "8", "10", "12"};
        String[] little = {"4", "6", "9", "11"};

        final List<String> listBig = Arrays.asList(big);
        final List<String> listLittle = Arrays.asList(little);
        if (listBig.contains(String.valueOf(month))) {
            return 31;
        } else if (listLittle.contains(String.valueOf(month))) {
            return 30;
        } else {
            if (year <= 0) { // 按照闰年的2月数量补全29天
                return 29;
            }

            // Gregorian leap rule: 2024 and 2000 give 29, while 1900 and 2023 give 28.
            if ((year % 4 == 0 && year % 100 != 0)
                    || (year % 400 == 0)) {
                return 29;
            } else {
                return 28;
            }
        }
    }

    @NonNull
    public static String fillZero(int month) {
        // Values below 10 get one leading zero: 5 gives "05", while 12 stays "12".
        return (month < 10 ? "0" : "") + month;
    }

    /**
     * 两个时间比较，前一个时间是否大于或等于后一个
     */
    public static boolean oneGreatThanTwo(String timeStr, String timeStr1) {
        // The pattern has no date part, so both times land on the same epoch day and comparing
        // millis compares time of day only: "10:00:00" against "09:59:59" gives true, and equal
        // times also give true.
        SimpleDateFormat sf = new SimpleDateFormat("HH:mm:ss");
        Date date;
        // Stays false when either string fails to parse.
        boolean result = false;
        long date1;
        long date2;
        try {
            date = sf.parse(timeStr);
            Date date3 = sf.parse(timeStr1);
            date1 = date.getTime();
            date2 = date3.getTime();
            result = date1 >= date2;
        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        return result;
    }


    /**
     * 格式化timestamp 时间
     */
    public static String formatTimeMonthDay(String times) {
        // "2016-06-06 14:14:00" becomes "06-06 14:14", dropping year and seconds; a string that
        // does not parse is returned unchanged.
        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat df2 = new SimpleDateFormat("MM-dd HH:mm");
        try {
            return df2.format(df1.parse(times));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return times;
    }


    /**
     * 传一个字符串时间date，类似于：2016-06-06 14:14:00
     * 返回一个字符串类似于：2016-06-06 14:14
     */
    public static String getDateTimeStr(String totalDate) {
        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            return df2.format(df1.parse(totalDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // On parse failure this variant returns null, while formatTimeMonthDay returns its input.
        return null;
    }

    /**
     * 传一个字符串时间date，类似于：2016-06-06 14:14:00
     * 返回一个字符串类似于：06月06日 14:14
     */
    public static String getDateTimeStr2(String totalDate) {

        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat df2 = new SimpleDateFormat("MM月dd日 HH:mm");
        try {
            return df2.format(df1.parse(totalDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Unparseable input comes back as is, not null.
        return totalDate;
    }


    /**
     * Date-only variant: "2016-06-06" becomes "06月06日"; unparseable input is returned unchanged.
     */
    public static String getDateTimeStr3(String totalDate) {

        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat df2 = new SimpleDateFormat("MM月dd日");
        try {
            return df2.format(df1.parse(totalDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return totalDate;
    }

    /**
     * Keeps only the date part: "2016-06-06 14:14:00" becomes "2016-06-06"; null on parse failure.
     */
    public static String getDateStr(String totalDate) {
        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return df2.format(df1.parse(totalDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getWeekStr(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int dayForWeek = c.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the array has eight slots and
        // index 0 stays empty.
        String week[] = new String[8];
        week[1] = "周日";
        week[2] = "周一";
        week[3] = "周二";
        week[4] = "周三";
        week[5] = "周四";
        week[6] = "周五";
        week[7] = "周六";
        return week[dayForWeek];
    }

    /**
     * 根据时间字符串（yyyy-MM-dd HH:mm）得到星期，解析失败时按当前时间计算
     */
    public static String getWeek(String pTime) {
        String week = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(format.parse(pTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // DAY_OF_WEEK is 1 to 7, so exactly one of these tests matches and appends its name to the
        // empty string.
        if (c.get(Calendar.DAY_OF_WEEK) == 1) {
            week += "周日";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 2) {
            week += "周一";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 3) {
            week += "周二";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 4) {
            week += "周三";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 5) {
            week += "周四";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 6) {
            week += "周五";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 7) {
            week += "周六";
        }
        return week;
    }

    /**
     * 根据时间字符串（yyyy-MM-dd HH:mm:ss）得到星期
     */
    public static String getWeek3(String pTime) {
        try {
            Calendar c = Calendar.getInstance();
            // Any exception from parsing or the calendar lands in the catch and yields "未知";
            // "2016-06-06 14:14:00" gives "周一".
            c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(pTime));
            switch (c.get(Calendar.DAY_OF_WEEK)) {
                case 1:
                    return "周日";
                case 2:
                    return "周一";
                case 3:
                    return "周二";
                case 4:
                    return "周三";
                case 5:
                    return "周四";
                case 6:
                    return "周五";
                case 7:
                    return "周六";
                default:
                    break;
            }
            return "未知";
        } catch (Exception e) {
            return "未知";
        }
    }

    /**
     * 根据时间字符串（yyyy-MM-dd HH:mm）得到星期
     */
    public static String getWeek2(String pTime) {
        try {
            Calendar c = Calendar.getInstance();
            // Same mapping as getWeek3 for the minute-precision pattern, so "2016-06-06 14:14"
            // gives "周一".
            c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(pTime));
            switch (c.get(Calendar.DAY_OF_WEEK)) {
                case 1:
                    return "周日";
                case 2:
                    return "周一";
                case 3:
                    return "周二";
                case 4:
                    return "周三";
                case 5:
                    return "周四";
                case 6:
                    return "周五";
                case 7:
                    return "周六";
                default:
                    break;
            }
            return "未知";
        } catch (Exception e) {
            return "未知";
        }
    }

    /**
     * 根据Calendar.DAY_OF_WEEK的值得到星期
     */
    public static String getweek1(int dayOfWeek) {
        // A value outside 1 to 7 matches no test and the result stays an empty string.
        String week = "";
        if (dayOfWeek == 1) {
            week += "周日";
        }
        if (dayOfWeek == 2) {
            week += "周一";
        }
        if (dayOfWeek == 3) {
            week += "周二";
        }
        if (dayOfWeek == 4) {
            week += "周三";
        }
        if (dayOfWeek == 5) {
            week += "周四";
        }
        if (dayOfWeek == 6) {
            week += "周五";
        }
        if (dayOfWeek == 7) {
            week += "周六";
        }
        return week;
    }

    // 截取 yyyy-MM-dd HH:mm:ss 中的月日部分
    public static String getMon(String times) {
        // Takes from index 5, just past "yyyy-", up to the first space: "2016-06-06 14:14:00"
        // gives "06-06"; text with no space makes indexOf return -1 and substring throw.
        return times.substring(5, times.indexOf(" "));
    }

    public static String getHorer(String times) {// 把时间切成小时
        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat df2 = new SimpleDateFormat("HH:mm");
        // A parse failure leaves this single-space default as the result.
        String day = " ";
        try {
            day = df2.format(df1.parse((times)));
        } catch (ParseException e) {
            e.printStackTrace();
        }//传类似于：2016-06-06 14:14:00

        return day;// 返回格式为14:14
    }

    /**
     * Minute-precision parse; null when the text does not match.
     */
    public static Date getDateforS(String times) {
        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;
        try {
            date = df1.parse((times));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Second-precision parse; null when the text does not match.
     */
    public static Date getDateforS2(String times) {
        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = df1.parse((times));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String getHour(String time) {
        String times = time;
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
        // The deprecated Date(String) constructor reads the text by Date.parse rules rather than a
        // fixed pattern, and throws IllegalArgumentException for text it cannot read.
        Date date1 = new Date(times);
        String eg = df.format(date1);
        return eg;
    }

    public static String getOutDateTime(long expectTakeTime, int olineRemindTimeNew) {
        // The hour count is multiplied in int before it joins the long sum, so it must stay at or
        // below 596 to keep its value; 2 hours adds 7,200,000 ms, and the long is boxed to reach
        // getStringTime(Long).
        long longTime = expectTakeTime + (olineRemindTimeNew * 60 * 60 * 1000);
        return getStringTime(longTime);
    }

    public static String getExpectTakeCarTime(String expectTakeTime, int olineRemindTimeNew) {

        // getLongTime gives 0 for unparseable text, so the result then counts the hours from the
        // epoch; the same int multiplication limit of 596 hours applies.
        long longTime = getLongTime(expectTakeTime) + (olineRemindTimeNew * 60 * 60 * 1000);
        return getStringTime(longTime);
    }

    public static String getCurrentTimeStr() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));
        Date date = calendar.getTime();
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
        return df.format(date);
    }

    public static String getOurs() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));
        // Adds 30 minutes to now, wrapping past midnight: at 23:45 the result is "00:15".
        calendar.add(Calendar.MINUTE, 30);
        Date date = calendar.getTime();
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
        return df.format(date);
    }

    public static String getHourTimeStr(Date day) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(day);
    }

    /**
     * 判断两个日期是否为同一天
     */
    public static boolean sameDate(Calendar calendar, Date date) {
        // Compares year, month and day of month, so times of day are ignored; the passed calendar
        // is read in its own zone, the date in the default zone.
        Calendar cal = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        cal.setTime(date);
        return calendar.get(Calendar.MONTH) == cal.get(Calendar.MONTH)
                && calendar.get(Calendar.YEAR) == cal.get(Calendar.YEAR)
                && calendar.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 判断两个日期是否为同一天
     */
    public static boolean sameDate(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        cal1.setTime(date1);
        Calendar cal2 = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        cal2.setTime(date2);
        return cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)
                && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                && cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
    }

    public static boolean isToday(Date date) {
        // A fresh Calendar holds the current moment, so any time on today's date gives true.
        return sameDate(Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault()), date);
    }

    public static String getTimeStr(Date day) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(day);
    }

    /**
     * 得到几天后的日期
     *
     * @param data 时间字符串 yyyy-MM-dd HH:mm:ss
     * @param day  要过几天
     */
    public static String getAfterDay(String data, int day) {
        String str = "";
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date day1 = df.parse(data);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(day1);
            // Calendar is lenient by default, so a day past month end rolls over: "2016-01-30
            // 08:00:00" plus 3 gives "2016-02-02 08:00:00", and a negative count goes back; parse
            // failure returns an empty string.
            calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + day);
            str = df.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return str;
    }

    /**
     * 得到几天后的日期
     *
     * @param data 时间字符串 yyyy-MM-dd HH:mm
     * @param day  要过几天
     */
    public static String getAfterDays(String data, int day) {
        String str = "";
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date day1 = df.parse(data);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(day1);
            // Same roll-over as getAfterDay, with minute precision in and out.
            calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + day);
            str = df.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return str;
    }

    /**
     * 判断第一个时间是否大于第2个日期
     *
     * @param one 时间1  格式类似于：2016-06-06
     * @param two 时间2  格式类似于：2016-06-06
     * @return 相等返回true
     */
    public static boolean isBeforeDateOne(String one, String two) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date d2 = null;
        Date d1 = null;
        try {
            d1 = df.parse(one);
            d2 = df.parse(two);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // True when the first date is the same as or later than the second, so "2016-06-06"
        // against "2016-06-06" gives true.
        boolean compareTo = d1.getTime() >= d2.getTime();
        return compareTo;
    }

    /**
     * 判断两个时间（yyyy-MM-dd HH:mm）的差值是否不小于给定的毫秒数
     */
    public static boolean isBeforeDateOneTime(String outTime, String presentDateTime, String money) {
        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date d3 = null;
        Date d4 = null;
        try {
            d3 = df1.parse(outTime);
            d4 = df1.parse(presentDateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // money holds a millisecond count as decimal text; Long.parseLong throws
        // NumberFormatException for anything else.
        long allby = Long.parseLong(money);
        // "2016-06-06 15:00" minus "2016-06-06 14:00" is 3,600,000 ms, so money "3600000" gives
        // true and "3600001" gives false.
        boolean compareTo = d3.getTime() - d4.getTime() >= allby;
        return compareTo;
    }

    /**
     * 把毫秒时间戳格式化为 yyyy-MM-dd HH:mm:ss
     */
    public static String getDateFromLong(long time) {
        // Any exception while formatting leaves this empty string as the result.
        String str = "";
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            str = df.format(new Date(time));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return str;
    }

    public static String getStringTime(String time) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Reads the text through the deprecated Date(String) constructor, as getHour does, then
        // formats with seconds.
        return df.format(new Date(time));
    }

    public static String getStringTimeS(String time) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Same Date(String) reading as getStringTime(String), formatted to the minute.
        return df.format(new Date(time));
    }

    public static String getStringTime(Long time) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The Long is unboxed for new Date, so a null argument throws NullPointerException.
        return df.format(new Date(time));
    }


    public static String getMounth(String time) {
        String times = time;
        String DateTimes;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式

        // Date(String) follows Date.parse rules and throws IllegalArgumentException for text it
        // cannot read; only the date part is kept.
        Date date1 = new Date(times);

        DateTimes = df.format(date1);
        return DateTimes;
    }

    public static String getMounths() {
        SimpleDateFormat df = new SimpleDateFormat("MM-dd");//设置日期格式
        // Current date as month and day only, such as "06-06".
        Date date1 = new Date(System.currentTimeMillis());
        String DateTimes = df.format(date1);// 当前系统时间

        return DateTimes;
    }

    public static String getCurrentTime() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
        Date date1 = new Date(System.currentTimeMillis());
        String DateTimes = df.format(date1);// 当前系统时间

        return DateTimes;
    }


    public static String getCurrentTimen() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");//设置日期格式
        Date date1 = new Date(System.currentTimeMillis());
        String DateTimes = df.format(date1);// 当前系统时间

        return DateTimes;
    }

    /**
     * @return 2016-06-06 14:14:00格式
     */
    public static String getDateTimeStr(Date day) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(day);
    }


    /**
     * @return 2016-06-06 14:14格式
     */
    public static String getDateTimeStrS(Date day) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(day);
    }

    /**
     * @return 2016-06-06格式
     */
    public static String getDateStr(Date day) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(day);
    }


    /**
     * @return 2016年06月格式
     */
    public static String getYearMonthStr(Date day) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
        return sdf.format(day);
    }

    public static String getMonthDayStr(Date day) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
        return sdf.format(day);
    }

    public static String getMonthDayStr(String day) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
        // Reads the text through the deprecated Date(String) constructor before formatting.
        return sdf.format(new Date(day));
    }

    /**
     * 把日期的时、分替换为setTime（HH:mm）中的值
     */
    public static Date changeTimeOur(Date day, String setTime) {
        // "08:30" sets hour 8 and minute 30, while seconds and millis keep their values from day;
        // text without a colon makes time[1] throw ArrayIndexOutOfBoundsException.
        String[] time = setTime.split(":");
        Calendar cal = Calendar.getInstance();
        cal.setTime(day);
        cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
        cal.set(Calendar.MINUTE, Integer.parseInt(time[1]));
        return cal.getTime();
    }

    public static Calendar getCalWithNewTime(Date day, String newTime) {
        // Trims first, so " 08:30 " also works; returns the Calendar itself rather than a Date.
        String[] time = newTime.trim().split(":");
        Calendar cal = Calendar.getInstance();
        cal.setTime(day);
        cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
        cal.set(Calendar.MINUTE, Integer.parseInt(time[1]));
        return cal;
    }

    public static Calendar getDateCalendar(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date1 = format.parse(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date1);
            return cal;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached only after a parse failure, so callers get null for text that is not yyyy-MM-dd.
        return null;
    }

    /**
     * 获取两个时间的差值
     */
    public static int getRangeDate(Date date1, Date date2) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date1);
            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTime(date2);
            //大Calendar
            Calendar bigcalendar = null;
            //小Caelendar
            Calendar smallcalendar = null;
            // Orders the two so the result does not depend on argument order and is never
            // negative.
            if (calendar.before(calendar2)) {
                bigcalendar = calendar2;
                smallcalendar = calendar;
            } else {
                bigcalendar = calendar;
                smallcalendar = calendar2;
            }
            int sum = 0;
            //小Calendar的年份
            int smallYear = smallcalendar.get(Calendar.YEAR);
            //大Calendar的年份
            int bigYear = bigcalendar.get(Calendar.YEAR);
            // Starts from the difference in day of year, then adds each whole year's length from
            // the smaller year upward; times of day are ignored. 2015-12-30 (day 364) to
            // 2016-01-02 (day 2) gives 2 - 364 = -362, plus 365 for 2015, so 3.
            sum -= smallcalendar.get(Calendar.DAY_OF_YEAR);
            sum += bigcalendar.get(Calendar.DAY_OF_YEAR);
            for (int i = 0; i < Math.abs(bigYear - smallYear); i++) {
                // getActualMaximum gives 366 for a leap year, and add moves smallcalendar on one
                // year so the next pass reads the following year's length.
                sum += smallcalendar.getActualMaximum(Calendar.DAY_OF_YEAR);
                smallcalendar.add(Calendar.YEAR, 1);
            }
            return sum;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned only after an exception was caught above.
        return -1;

    }

    /**
     * 获取两个时间的差值
     *
     * @param time1 yyyy-MM-dd
     * @param time2 yyyy-MM-dd
     */
    public static int getRangeDate(String time1, String time2) {

        // Both dates parse at midnight and are counted the same way as in the Date overload; a
        // parse failure returns -1, while other exceptions are not caught here.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date1 = null;
        try {
            date1 = format.parse(time1);

            Date date2 = format.parse(time2);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date1);
            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTime(date2);
            //大Calendar
            Calendar bigcalendar = null;
            //小Caelendar
            Calendar smallcalendar = null;
            if (calendar.before(calendar2)) {
                bigcalendar = calendar2;
                smallcalendar = calendar;
            } else {
                bigcalendar = calendar;
                smallcalendar = calendar2;
            }
            int sum = 0;
            //小Calendar的年份
            int smallYear = smallcalendar.get(Calendar.YEAR);
            //大Calendar的年份
            int bigYear = bigcalendar.get(Calendar.YEAR);
            sum -= smallcalendar.get(Calendar.DAY_OF_YEAR);
            sum += bigcalendar.get(Calendar.DAY_OF_YEAR);
            for (int i = 0; i < Math.abs(bigYear - smallYear); i++) {
                sum += smallcalendar.getActualMaximum(Calendar.DAY_OF_YEAR);
                smallcalendar.add(Calendar.YEAR, 1);
            }
            return sum;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * 获取两个时间段的天数差
     *
     * @param time1 yyyy-MM-dd HH:mm:ss
     * @param time2 yyyy-MM-dd HH:mm:ss
     */
    public static String getRangeDay(String time1, String time2) {
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String result = null;
        try {
            Date date2 = dataFormat.parse(time2);
            Date mdate = dataFormat.parse(time1);
            // Divides the millisecond gap by 86,400,000 and truncates toward zero: "2016-06-06
            // 14:00:00" to "2016-06-08 13:00:00" is 47 hours, so "1". The sign follows time2 minus
            // time1, and any failure leaves null.
            long retime = (date2.getTime() - mdate.getTime()) / (1000 * 60 * 60 * 24);
            result = String.valueOf(retime);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 获得两个时间段所有天数
     *
     * @param d1 开始时间
     * @param d2 结束时间
     * @return 时间段内所有天数 yyyy-MM-dd 类型
     */
    public static List<String> getBetweenDates(Date d1, Date d2) {
        List<Calendar> ret = new ArrayList<Calendar>();
        Calendar ca1 = Calendar.getInstance();
        ca1.setTime(d1);
        List<String> timeBetween = new ArrayList<String>();
        // The walk keeps d1's time of day, so d2's date is listed only when its time is not
        // earlier: 2016-06-06 10:00 to 2016-06-08 09:00 gives "2016-06-06" and "2016-06-07". A d1
        // later than d2 gives an empty list.
        while (d1.getTime() <= d2.getTime()) {
            timeBetween.add(new SimpleDateFormat("yyyy-MM-dd").format(ca1.getTime()));
            ret.add(ca1);

            ca1.add(Calendar.DAY_OF_YEAR, 1);
            d1 = ca1.getTime();
        }
        return timeBetween;
    }

    public static boolean BetweenDates(Date d1, Date d2, Date date) {
        long s = d1.getTime();
        long s2 = d2.getTime();
        long s3 = date.getTime();
        // Widens the range by 12 hours (43,200,000 ms) on each side, bounds included.
        if (s3 >= s - 60 * 60 * 1000 * 12 && s3 <= s2 + 60 * 60 * 1000 * 12) {
            return true;
        } else {
            return false;
        }

    }

    public static Date getDate(String dates) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            // Parses at midnight of the given day; null when the text is not yyyy-MM-dd.
            date = format.parse(dates);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }


    /**
     * Instance method, unlike the static getDateYs with the same body: text before the first "-",
     * so "2016-06-06" gives "2016".
     */
    public String getDateY(String dates) {
        return dates.substring(0, dates.indexOf("-"));
    }

    public static String getDateYandM(String dates) {
        // Text before the first space: "2016-06-06 14:14:00" gives "2016-06-06"; with no space
        // substring throws.
        return dates.substring(0, dates.indexOf(" "));
    }

    public static String getDateYs(String dates) {
        // With no "-" in the text, indexOf is -1 and substring throws.
        return dates.substring(0, dates.indexOf("-"));
    }

    public static String getDateM(String dates) {
        // Between the first "-" and the first space: "2016-06-06 14:14:00" gives "06-06".
        return dates.substring(dates.indexOf("-") + 1, dates.indexOf(" "));
    }

    public static String getDateMs(String dates) {
        // From just after the first "-" to the end: "2016-06-06" gives "06-06"; with no "-" the
        // whole string comes back.
        return dates.substring(dates.indexOf("-") + 1, dates.length());
    }

    public static String getDateOur(String dates) {
        // After the first space: "2016-06-06 14:14:00" gives "14:14:00"; with no space indexOf is
        // -1 and the whole string comes back.
        return dates.substring(dates.indexOf(" ") + 1, dates.length());
    }

    /**
     * 把分钟数转换为保留一位小数的小时数，小数为0时去掉小数部分
     */
    public static String formM2d(String t) {
        float hours = 0;
        String lastTimeHours = "";
        // Minutes over 60, rounded to one decimal: "90" gives "1.5", "120" gives "2.0" and is cut
        // to "2", and "61" rounds to "1.0" and gives "1".
        hours = Float.parseFloat(t) / 60;
        DecimalFormat df = new DecimalFormat("0.0");
        lastTimeHours = df.format(hours);
        int a = lastTimeHours.indexOf(".");
        // b is the single decimal digit; 0 means the value is whole, so only the text before the
        // point is returned.
        int b = Integer.parseInt(lastTimeHours.substring(a + 1, lastTimeHours.length()));
        if (b > 0) {
            return lastTimeHours;
        } else {
            return lastTimeHours.substring(0, a);
        }

    }

    public static long getLongTime(String expectTakeTime) {
        // Stays 0 when the text fails to parse or any other exception occurs.
        long l = 0l;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = format.parse(expectTakeTime);
            l = date.getTime();
        } catch (Exception e) {
        }
        return l;

    }


    /**
     * 得到一天所有预约时间（半小时一个间隔）
     */
    public static ArrayList<String> getNormalTimeList(String selecttime, String maxTime) {
        // Lists HH:mm slots every half hour from selecttime to maxTime: "09:15" to "12:40" gives
        // 09:30, 10:00, 10:30, 11:00, 11:30, 12:00, 12:30.
        ArrayList<String> timeList = new ArrayList<>();
        String[] token = selecttime.trim().split(":");
        String[] token2 = maxTime.trim().split(":");
        int selecttimetoken = Integer.parseInt(token[0]);
        int selecttimetoken2 = Integer.parseInt(token2[0]);
        // Only the hour parts set the loop count, one pass per hour with both ends included;
        // maxTime's minutes matter only through lastTimeSet. An end hour before the start hour
        // makes time negative and the list empty.
        int time = selecttimetoken2 - selecttimetoken;
        int nowHour = selecttimetoken;
        for (int i = 0; i <= time; i++) {
            String setTime = "";
            // Pads single-digit hours so every slot stays in HH:mm form.
            if (nowHour < 10) {
                setTime = "0" + nowHour;
            } else {
                setTime = String.valueOf(nowHour);
            }
            // With start and end in one hour (time 0), this branch also serves as the first hour:
            // "09:15" to "09:50" yields only "09:30".
            if (i == time) {
                if (i != 0 || Integer.parseInt(token[1]) == 0) {
                    timeList.add(setTime + ":00");
                }
                // The last hour gets its :00 slot unless it is also the first hour and the start
                // is past the hour; its :30 slot is added only if it does not pass maxTime.
                lastTimeSet(timeList, setTime, maxTime);
            } else {
                // First hour: both slots when the start is exactly on the hour, otherwise only :30
                // when the start is not later: "09:00" gives 09:00 and 09:30, "09:15" gives 09:30,
                // "09:45" gives nothing for hour 9.
                if (i == 0) {
                    try {
                        SimpleDateFormat list = new SimpleDateFormat("HH:mm");
                        Date maxtimepattern = list.parse(selecttime);
                        Date setTimea = list.parse(setTime + ":00");
                        Date setTimeAfterHalf = list.parse(setTime + ":30");
                        // All three values are parsed with HH:mm on the same epoch day, so
                        // comparing millis compares time of day.
                        if (setTimea.getTime() == maxtimepattern.getTime()) {
                            timeList.add(setTime + ":00");
                            timeList.add(setTime + ":30");
                        } else {
                            if (setTimeAfterHalf.after(maxtimepattern) || setTimeAfterHalf.getTime() == maxtimepattern.getTime()) {
                                timeList.add(setTime + ":30");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Hours strictly between the first and last always get both slots.
                    timeList.add(setTime + ":00");
                    timeList.add(setTime + ":30");
                }
            }
            nowHour++;
        }
        return timeList;
    }

    /**
     * 若最后一个小时的半点不晚于结束时间，就把该半点加入列表
     */
    private static void lastTimeSet(ArrayList<String> timeList, String setTime, String maxTime) {
        try {
            SimpleDateFormat list = new SimpleDateFormat("HH:mm");
            Date maxtimepattern = list.parse(maxTime);
            Date setTimeAfterHalf = list.parse(setTime + ":30");
            // The :30 slot of the given hour is added when it is at or before maxTime: hour "12"
            // with maxTime "12:30" adds "12:30", with "12:29" adds nothing. A parse failure adds
            // nothing.
            if (setTimeAfterHalf.before(maxtimepattern) || setTimeAfterHalf.getTime() == maxtimepattern.getTime()) {
                timeList.add(setTime + ":30");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    /**
     * 得到一天所有预约时间（半小时一个间隔），起始时间按半点取整
     */
    public static ArrayList<String> getFilterTimeList(String selecttime, String maxTime) {
        ArrayList<String> timeList = new ArrayList<>();
        // A null or empty bound yields an empty list before any parsing.
        if (TextUtils.isEmpty(selecttime) || TextUtils.isEmpty(maxTime)) {
            return timeList;
        }
        // Both times must be "HH:mm" text; without a colon token[1] throws
        // ArrayIndexOutOfBoundsException.
        String[] token = selecttime.trim().split(":");
        String[] token2 = maxTime.trim().split(":");
        int selecttimetoken = Integer.parseInt(token[0]);
        int selecttimetoken2 = Integer.parseInt(token2[0]);
        int time = selecttimetoken2 - selecttimetoken;
        int nowHour = selecttimetoken;
        // Only the exact text "00" picks this branch, which lists every hour in full: "09:00" to
        // "11:15" gives 09:00, 09:30, 10:00, 10:30, 11:00, as 11:30 is past the end. A minute
        // written "0" goes to the next branch.
        if (token[1].equals("00")) {
            for (int i = 0; i <= time; i++) {
                String setTime = "";
                if (nowHour < 10) {
                    setTime = "0" + nowHour;
                } else {
                    setTime = String.valueOf(nowHour);
                }
                if (i == time) {
                    timeList.add(setTime + ":00");
                    lastTimeSet(timeList, setTime, maxTime);
                } else {
                    timeList.add(setTime + ":00");
                    timeList.add(setTime + ":30");
                }
                nowHour++;
            }
        } else {
            // Start minutes up to 30: the first hour skips :00 and keeps :30, so "09:20" to
            // "11:40" gives 09:30, 10:00, 10:30, 11:00, 11:30; with start and end in one hour only
            // lastTimeSet runs.
            if (Integer.parseInt(token[1]) <= 30) {
                for (int i = 0; i <= time; i++) {
                    String setTime = "";
                    if (nowHour < 10) {
                        setTime = "0" + nowHour;
                    } else {
                        setTime = String.valueOf(nowHour);
                    }
                    if (i == time) {
                        if (i != 0) {
                            timeList.add(setTime + ":00");
                        }
                        lastTimeSet(timeList, setTime, maxTime);
                    } else {
                        if (i != 0) {
                            timeList.add(setTime + ":00");
                        }
                        timeList.add(setTime + ":30");
                    }

                    nowHour++;
                }
            } else {
                if (Integer.parseInt(token[1]) > 30) {
                    // Start minutes past 30: listing begins at the next full hour and time shrinks
                    // by one to match, so "09:45" to "11:40" gives 10:00, 10:30, 11:00, 11:30. If
                    // the end lies in the start hour, time drops below 0 and nothing is listed.
                    nowHour++;
                    time--;
                    for (int i = 0; i <= time; i++) {
                        String setTime = "";
                        if (nowHour < 10) {
                            setTime = "0" + nowHour;
                        } else {
                            setTime = String.valueOf(nowHour);
                        }

                        if (i == time) {
                            timeList.add(setTime + ":00");
                            lastTimeSet(timeList, setTime, maxTime);
                        } else {
                            timeList.add(setTime + ":00");
                            timeList.add(setTime + ":30");
                        }

                        nowHour++;
                    }
                } else {
                    timeList = getNormalTimeList(selecttime, maxTime);
                }
            }
        }

        return timeList;
    }

    /**
     * 去掉时间字符串中的秒
     */
    public static String getTimePassS(String nowTime) {
        try {
            // Cuts at the last colon: "2016-06-06 14:14:00" gives "2016-06-06 14:14"; with no
            // colon substring throws and, like a null input, the result is an empty string.
            return nowTime.substring(0, nowTime.lastIndexOf(":"));
        } catch (Exception e) {
        }
        return "";
    }

    public static String getTimePassY(String nowTime) {
        try {
            // Drops text up to the first "-": "2016-06-06 14:14" gives "06-06 14:14"; with no "-"
            // the whole string comes back, and null gives an empty string.
            return nowTime.substring((nowTime.indexOf("-") + 1), nowTime.length());
        } catch (Exception e) {
        }
        return "";
    }


    /**
     * 得到距离今天几天内的所有工作日
     */
    public static List<Date> getWorks(int i) throws ParseException {
        List<Date> works = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        Date start = calendar.getTime();
        calendar.add(Calendar.DATE, i);
        Date inteval = calendar.getTime();
        // Both ends share the current time of day, so getBetweenDates includes them: i = 0 checks
        // today alone and a negative i yields nothing. Kept dates come back at midnight through
        // getDate.
        List<String> betweenDates = getBetweenDates(start, inteval);
        for (String times : betweenDates) {
            // Saturday and Sunday are dropped; every other day counts as a working day.
            if (isWeekend(times) == false) {
                works.add(getDate(times));
            }
        }
        return works;
    }

    /**
     * 得到距离今天几天内的所有星期六
     */
    public static List<Date> getSaturdays(int i) throws ParseException {
        List<Date> works = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        Date start = calendar.getTime();
        calendar.add(Calendar.DATE, i);
        Date inteval = calendar.getTime();
        // Same range as getWorks(int), keeping only dates whose weekday is Saturday.
        List<String> betweenDates = getBetweenDates(start, inteval);
        for (String times : betweenDates) {
            if (isSaturday(times) == true) {
                works.add(getDate(times));
            }
        }
        return works;
    }

    /**
     * 得到距离今天几天内的所有星期天
     */
    public static List<Date> getSundays(int i) throws ParseException {
        List<Date> works = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        Date start = calendar.getTime();
        calendar.add(Calendar.DATE, i);
        Date inteval = calendar.getTime();
        // Same range as getWorks(int), keeping only dates whose weekday is Sunday.
        List<String> betweenDates = getBetweenDates(start, inteval);
        for (String times : betweenDates) {
            if (isSunday(times) == true) {
                works.add(getDate(times));
            }
        }
        return works;
    }


    /**
     * 得到下拉时间内的所有工作时间
     */
    public static List<Date> getWorks(List<Date> day) throws ParseException {
        List<Date> works = new ArrayList<>();
        // A null or empty list gives a new empty list; kept entries are the caller's own Date
        // references.
        if (day == null || day.size() <= 0) {
            return works;
        }
        for (Date di : day) {
            if (isWeekend(di) == false) {
                works.add(di);
            }
        }
        return works;
    }

    /**
     * 得到下拉时间内的所有星期六
     */
    public static List<Date> getSaturdays(List<Date> day) throws ParseException {
        List<Date> works = new ArrayList<>();
        if (day == null || day.size() <= 0) {
            return works;
        }
        for (Date di : day) {
            if (isSaturday(di) == true) {
                works.add(di);
            }
        }
        return works;
    }

    /**
     * 得到下拉时间内的所有星期天
     */
    public static List<Date> getSundays(List<Date> day) throws ParseException {
        List<Date> works = new ArrayList<>();
        if (day == null || day.size() <= 0) {
            return works;
        }
        for (Date di : day) {
            if (isSunday(di) == true) {
                works.add(di);
            }
        }
        return works;
    }

    /**
     * 判断是否为星期六
     *
     * @param time yyyy-MM-dd
     */
    public static boolean isSaturday(String time) throws ParseException {
        SimpleDateFormat init = new SimpleDateFormat("yyyy-MM-dd");
        Date itemdate = init.parse(time);
        Calendar cal = Calendar.getInstance();
        cal.setTime(itemdate);
        // 7 is Calendar.SATURDAY; text that is not yyyy-MM-dd throws ParseException to the caller.
        if (cal.get(Calendar.DAY_OF_WEEK) == 7) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否为星期六
     */
    public static boolean isSaturday(Date time) throws ParseException {
        Calendar cal = Calendar.getInstance();
        cal.setTime(time);
        return (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY);
    }

    /**
     * 判断是否为星期天
     */
    public static boolean isSunday(Date time) throws ParseException {
        Calendar cal = Calendar.getInstance();
        cal.setTime(time);
        // 1 is Calendar.SUNDAY.
        if (cal.get(Calendar.DAY_OF_WEEK) == 1) {
            return true;
        }
        return false;
    }


    public static boolean isSunday(String time) throws ParseException {
        SimpleDateFormat init = new SimpleDateFormat("yyyy-MM-dd");
        Date itemdate = init.parse(time);
        Calendar cal = Calendar.getInstance();
        cal.setTime(itemdate);
        if (cal.get(Calendar.DAY_OF_WEEK) == 1) {
            return true;
        }
        return false;
    }

    /**
     * 是否周末
     *
     * @param time yyyy-MM-dd
     */
    public static boolean isWeekend(String time) throws ParseException {
        SimpleDateFormat init = new SimpleDateFormat("yyyy-MM-dd");
        Date itemdate = init.parse(time);
        Calendar cal = Calendar.getInstance();
        cal.setTime(itemdate);
        // DAY_OF_WEEK 7 (Saturday) or 1 (Sunday) counts as weekend.
        if (cal.get(Calendar.DAY_OF_WEEK) == 7 || cal.get(Calendar.DAY_OF_WEEK) == 1) {
            return true;
        }
        return false;
    }

    /**
     * 是否为周末
     */
    public static boolean isWeekend(Date today) throws ParseException {
        Calendar cal = Calendar.getInstance();
        cal.setTime(today);
        if (cal.get(Calendar.DAY_OF_WEEK) == 7 || cal.get(Calendar.DAY_OF_WEEK) == 1) {
            return true;
        }
        return false;
    }

    /**
     * 把日期列表转换为 yyyy-MM-dd 字符串列表
     */
    public static List<String> getDateFromStrings(List<Date> day) {
        List<String> daystr = new ArrayList<String>();
        if (day == null || day.size() <= 0) {
            return daystr;
        }
        for (Date initday : day) {
            // Each date is formatted by getDateStr(Date) as yyyy-MM-dd, keeping list order.
            daystr.add(getDateStr(initday));
        }
        return daystr;
    }

    /**
     * 把 yyyy-MM-dd 字符串数组转换为日期列表
     */
    public static List<Date> getDates(String[] day) {
        List<Date> daystr = new ArrayList<Date>();
        try {
            for (String msg : Arrays.asList(day)) {
                // getDate returns null for an entry that fails to parse, so such entries appear as
                // null in the list; an exception, such as from a null array, ends the loop and
                // returns the dates gathered so far.
                daystr.add(getDate(msg));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return daystr;
    }
}
