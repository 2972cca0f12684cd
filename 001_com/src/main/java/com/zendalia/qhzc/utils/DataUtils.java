/*
 * Helpers, nearly all static, that parse, format and compare calendar values held as strings or
 * Dates, mostly in the patterns yyyy-MM-dd, yyyy-MM-dd HH:mm:ss and HH:mm. Each method builds its
 * own SimpleDateFormat or Calendar per call, so no state is shared between calls and all work
 * happens in the JVM default time zone and locale. Most parse failures are caught inside the
 * method and reported through a fallback return (empty string, null, false or -1), so callers must
 * check for those. Day counts walk Calendar years, while the string slicers cut at the first '-'
 * or space.
 */
package com.zendalia.qhzc.utils;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DataUtils {
    private static final String TAG = "DataUtils";

    /**
     * Parses a yyyy-MM-dd string and maps Calendar.DAY_OF_WEEK (1 is Sunday through 7 is Saturday)
     * to its Chinese weekday label; an unparseable string returns the empty string.
     */
    public static String getWeek(String dateTime) {
        String wd = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        Calendar c = Calendar.getInstance();
        try {
            c.setTime(sdf.parse(dateTime));
        } catch (ParseException e) {
            e.printStackTrace();
            return wd;
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 1) {
            wd = "" + "周日";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 2) {
            wd = wd + "周一";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 3) {
            wd = wd + "周二";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 4) {
            wd = wd + "周三";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 5) {
            wd = wd + "周四";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 6) {
            wd = wd + "周五";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 7) {
            wd = wd + "周六";
        }
        return wd;
    }


    /**
     * Same mapping as getWeek but from a DAY_OF_WEEK number directly; any value outside 1 to 7
     * matches no branch and yields the empty string.
     */
    public static String getweek1(int wd) {
        String wds = "";
        if (wd == 1) {
            wds = wds + "周日";
        }
        if (wd == 2) {
            wds = wds + "周一";
        }
        if (wd == 3) {
            wds = wds + "周二";
        }
        if (wd == 4) {
            wds = wds + "周三";
        }
        if (wd == 5) {
            wds = wds + "周四";
        }
        if (wd == 6) {
            wds = wds + "周五";
        }
        if (wd == 7) {
            wds = wds + "周六";
        }
        return wds;
    }


    /**
     * 计算两个日期之间的总天数
     *
     * @param d1
     * @param d2
     * @return
     */
    public static int getRangeDate(String d1, String d2) {
        //计算总天数的虚拟变量
        int sum = 0;
        // Works at day granularity: both strings are parsed as yyyy-MM-dd, so any time of day is
        // dropped before counting.
        try {
            //2012-04-10
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date dt1 = sdf.parse(d1);
            Date dt2 = sdf.parse(d2);
            Calendar c1 = Calendar.getInstance();
            c1.setTime(dt1);
            Calendar c2 = Calendar.getInstance();
            c2.setTime(dt2);
            //再判断一个大小
            int year1 = c1.get(Calendar.YEAR);
            int year2 = c2.get(Calendar.YEAR);
            //如果 c1<c2
            if (c1.before(c2)) {
                // Start with the day-of-year difference within one year; it goes negative when the
                // later date falls earlier in its own year, and the year loop below adds the
                // missing days back.
                int day1 = 0 - c1.get(Calendar.DAY_OF_YEAR);
                int day2 = c2.get(Calendar.DAY_OF_YEAR) + day1;
                //第一次计算时候的天数的之差，因为可能跨年，所以天数不可能相差365天
                sum = day2;
            } else {
                // When c1 is not before c2, including equal dates, the difference is taken the
                // other way round so the result is never negative; equal dates give 0.
                int day1 = 0 - c2.get(Calendar.DAY_OF_YEAR);
                int day2 = c1.get(Calendar.DAY_OF_YEAR) + day1;
                sum = day2;
                //交换比较大小的日期，保证下面的运算正常
                Calendar temp = c1;
                c1 = c2;
                c2 = temp;
            }
            //第二遍计算是否跨年了
            for (int j = 0; j < Math.abs(year2 - year1); j++) {
                //得到当年的实际总天数
                int day3 = c1.getActualMaximum(Calendar.DAY_OF_YEAR);
                // For each calendar year crossed, add that year's real length starting from the
                // earlier date's year. Example: day 365 of a 366-day year to day 2 of the next
                // year gives 2 - 365 = -363, then one pass adds 366, giving 3.
                sum += day3;
                //把c1的年份向上增一年
                c1.add(Calendar.YEAR, 1);
            }
        } catch (ParseException e) {
            e.printStackTrace();
            // A parse failure is reported as -1, which can never be a real count because the count
            // is never negative.
            sum = -1;
        }
        return sum;
    }

    /**
     * 计算两个日期之间的总天数
     *
     * @param d1
     * @param d2
     * @return
     */
    public static int getRangeDate(Date d1, Date d2) {
        //计算总天数的虚拟变量
        int sum = 0;
        // Same algorithm as the string overload, but time of day is not stripped; only YEAR and
        // DAY_OF_YEAR are read, so hours still play no part except through the before() check that
        // picks the order.
        try {
            Calendar c1 = Calendar.getInstance();
            c1.setTime(d1);
            Calendar c2 = Calendar.getInstance();
            c2.setTime(d2);
            //再判断一个大小
            int year1 = c1.get(Calendar.YEAR);
            int year2 = c2.get(Calendar.YEAR);
            //如果 c1<c2
            if (c1.before(c2)) {
                int day1 = 0 - c1.get(Calendar.DAY_OF_YEAR);
                int day2 = c2.get(Calendar.DAY_OF_YEAR) + day1;
                //第一次计算时候的天数的之差，因为可能跨年，所以天数不可能相差365天
                sum = day2;
            } else {
                int day1 = 0 - c2.get(Calendar.DAY_OF_YEAR);
                int day2 = c1.get(Calendar.DAY_OF_YEAR) + day1;
                sum = day2;
                //交换比较大小的日期，保证下面的运算正常
                Calendar temp = c1;
                c1 = c2;
                c2 = temp;
            }
            //第二遍计算是否跨年了
            for (int j = 0; j < Math.abs(year2 - year1); j++) {
                //得到当年的实际总天数
                int day3 = c1.getActualMaximum(Calendar.DAY_OF_YEAR);
                sum += day3;
                //把c1的年份向上增一年
                c1.add(Calendar.YEAR, 1);
            }
        } catch (Exception e) {
            // Any exception, not only a parse error, yields -1.
            e.printStackTrace();
            sum = -1;
        }
        return sum;
    }

    /**
     * 获取小时
     */
    public static String getHour(String time) {

        String s_horur = "";
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        // Uses the deprecated Date(String) constructor, which throws IllegalArgumentException when
        // it cannot read the text; nothing here catches it.
        Date dd = new Date(time);
        s_horur = sdf.format(dd);
        return s_horur;
    }

    /**
     * 获取日期
     */
    public static String getMounths() {
        // Today's month and day as MM-dd in the default time zone.
        String time = "";
        long out=System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        Date dd = new Date(out);
        time = sdf.format(dd);
        return time;
    }

    /**
     * 获取推后30分钟时间
     */
    public static String getOurs() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));
        // Adding 30 minutes lets Calendar roll past midnight, so 23:45 becomes 00:15 and the date
        // change is not visible in the HH:mm output.
        calendar.add(Calendar.MINUTE, 30);
        Date out = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String s_horur = sdf.format(out);
        return s_horur;
    }

    public static String getHourTimeStr(Date d) {

        String s_horur = "";
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        s_horur = sdf.format(d);
        return s_horur;
    }

    /**
     * True when the Calendar and the Date fall on the same year, month and day of month; the Date
     * is read in the default time zone, while cal keeps whatever zone it already has.
     */
    public static boolean sameDate(Calendar cal, Date date) {
        final Calendar sign = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        sign.setTime(date);
        return (cal.get(Calendar.YEAR) == sign.get(Calendar.YEAR))
                && (cal.get(Calendar.MONTH) == sign.get(Calendar.MONTH))
                && (cal.get(Calendar.DATE) == sign.get(Calendar.DATE));
    }

    /**
     * Both Dates are read in the default time zone, so two instants can match here yet fall on
     * different days elsewhere.
     */
    public static boolean sameDate(Date date1, Date date2) {
        final Calendar cal = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        cal.setTime(date1);
        final Calendar sign = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        sign.setTime(date2);
        return (cal.get(Calendar.YEAR) == sign.get(Calendar.YEAR))
                && (cal.get(Calendar.MONTH) == sign.get(Calendar.MONTH))
                && (cal.get(Calendar.DATE) == sign.get(Calendar.DATE));
    }

    /**
     * 是否是今天
     *
     * @param date
     * @return
     */
    public static boolean isToday(Date date) {
        // Compares the given Date against a fresh Calendar set to now.
        return sameDate(Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault()), date);
    }


    /**
     * 获取当前系统时间 格式：HH:mm
     **/
    public static String getCurrentTimeStr() {
        // Current time as HH:mm.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));
        Date out = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String s_horur = sdf.format(out);
        return s_horur;
    }

    /**
     * 日期字符串转成 yyyy-MM-dd
     *
     * @param time
     * @return
     */
    public static String getMounth(String time) {
        String str = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Reads the text with the deprecated Date(String) constructor and reformats it as
        // yyyy-MM-dd; unreadable text throws IllegalArgumentException.
        Date dd = new Date(time);
        str = sdf.format(dd);
        return str;
    }

    /**
     * Same as getMounth but keeps the time, formatting as yyyy-MM-dd HH:mm:ss.
     */
    public static String getStringTime(String time) {
        String str = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dd = new Date(time);
        str = sdf.format(dd);
        return str;
    }

    /**
     * Returns the count of whole 24-hour spans from start to over as a string, or null if either
     * fails to parse.
     */
    public static String getRangeDay(String start, String over) {
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String day = null;
        try {
            Date date = sdf.parse(over);
            Date date1 = sdf.parse(start);
            long l = date.getTime() - date1.getTime();
            // Integer division truncates toward zero, so 36 hours gives "1" and a negative 36
            // hours gives "-1".
            day = String.valueOf(l / (24 * 60 * 60 * 1000));
        } catch (Exception e) {
        }

        return day;
    }


    /**
     * 获取当前日期
     *
     * @return
     */
    public static String getCurrentTime() {
        // Current date and time as yyyy-MM-dd HH:mm:ss; getCurrentTimen below is the same without
        // seconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = sdf.format(new Date(System.currentTimeMillis()));
        return date;
    }

    /**
     * 获取当前日期
     *
     * @return
     */
    public static String getCurrentTimen() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String date = sdf.format(new Date(System.currentTimeMillis()));
        return date;
    }

    public static String getDateTimeStr(Date d) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(d);
    }

    public static String getDateStr(Date d) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(d);
    }

    public static String getYearMonthStr(Date d) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
        return sdf.format(d);
    }

    public static String getTimeStr(Date d) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(d);
    }


    /**
     * Returns a new Calendar on the same day as date with hour and minute taken from an H:m style
     * string, e.g. "08:30" sets 8 and 30; seconds and milliseconds of date are kept, and a string
     * without ':' makes timeArr[1] throw.
     */
    public static Calendar getCalWithNewTime(Date date, String timeStr) {
        String[] timeArr = timeStr.trim().split(":");
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeArr[0]));
        cal.set(Calendar.MINUTE, Integer.parseInt(timeArr[1]));

        return cal;
    }

    /**
     * Returns null when the string is not yyyy-MM-dd, so callers must null-check.
     */
    public static Calendar getDateCalendar(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = null;
        try {
            Date d = sdf.parse(date);
            calendar = Calendar.getInstance();
            calendar.setTime(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    /**
     * Reformats yyyy-MM-dd HH:mm:ss to MM-dd HH:mm, returning null on a parse error.
     */
    public static String formatTimeMonthDay(String dateTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd HH:mm");
        String str = null;
        try {
            Date date = sdf.parse(dateTime);
            str = sdf2.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 格式化时间
     *
     * @param dateTime
     * @return
     */
    public static String getDateTimeStr(String dateTime) {
        // Drops the seconds from a yyyy-MM-dd HH:mm:ss string; null on a parse error.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat m = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String str = null;
        try {
            Date date = sdf.parse(dateTime);
            str = m.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }


    /**
     * Keeps only the date part of a yyyy-MM-dd HH:mm:ss string; null on a parse error.
     */
    public static String getDateStr(String dateTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat m = new SimpleDateFormat("yyyy-MM-dd");
        String str = null;
        try {
            Date date = sdf.parse(dateTime);
            str = m.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    public static String getWeekStr(Date d) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        int intdayofWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // Slot 0 is padding so DAY_OF_WEEK values 1 to 7 index the array directly.
        String[] dayofWeeks = {"", "周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        return dayofWeeks[intdayofWeek];
    }

    /**
     * Cuts from index 5 to the first space, so a yyyy-MM-dd HH:mm:ss string gives MM-dd; the text
     * must contain a space at or after index 5, or substring throws.
     */
    public static String getMon(String str) {
        int index = str.indexOf(" ");
        return str.substring(5, index);
    }

    /**
     * HH:mm from a full timestamp; on a parse error the result is a single space rather than empty
     * or null.
     */
    public static String getHorer(String str) {
        String out = " ";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat m = new SimpleDateFormat("HH:mm");
        try {
            Date date = sdf.parse(str);
            out = m.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return out;
    }

    /**
     * Shifts a yyyy-MM-dd HH:mm:ss string by afterDay days, negative allowed; Calendar normalises
     * an out-of-range day so the month and year roll over. Returns "" on a parse error.
     */
    public static String getAfterDay(String dateString, int afterDay) {
        Calendar calendar = null;
        String fiveDate = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = sdf.parse(dateString);
            calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + afterDay);
            fiveDate = sdf.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return fiveDate;
    }

    /**
     * 判断时间1是否大于等于时间2
     *
     * @param date1
     * @param date2
     * @return
     */

    public static boolean isBeforeDateOne(String date1, String date2) {
        // Named as a "before" check but returns true when date1 is on or after date2, compared at
        // yyyy-MM-dd granularity; a parse error returns false.
        boolean flag = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date d1 = null;
        Date d2 = null;
        try {
            d1 = sdf.parse(date1);
            d2 = sdf.parse(date2);
        } catch (ParseException e) {
            e.printStackTrace();
            return flag;
        }
        if (d1.getTime() >= d2.getTime()) {
            flag = true;
        } else if (d1.getTime() < d2.getTime()) {
            flag = false;
        }
        return flag;
    }

    /**
     * True when date1 minus date2, in milliseconds at minute precision, is at least ds. Example:
     * 10:30 minus 10:00 is 1800000, so ds "1800000" gives true.
     */
    public static boolean isBeforeDateOneTime(String date1, String date2, String ds) {
        boolean flag = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date d1 = null;
        Date d2 = null;
        try {
            d1 = sdf.parse(date1);
            d2 = sdf.parse(date2);
        } catch (ParseException e) {
            e.printStackTrace();
            return flag;
        }
        long difference = d1.getTime() - d2.getTime();
        // ds is parsed outside the try block, so a non-numeric ds throws NumberFormatException to
        // the caller.
        if (difference >= Long.parseLong(ds)) {
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    /*根据开始时间和结束时间返回时间段内的时间集合
    *
    * @param beginDate
    * @param endDate
    * @return List
    */
    public static List<String> getBetweenDates(Date beginDate, Date endDate) {
        // Lists every day from beginDate onward as yyyy-MM-dd, one step per day, while the stepped
        // time is still at or before endDate.
        List<Calendar> lDate = new ArrayList<>();
        List<String> sDate = new ArrayList<>();
        Calendar begin = Calendar.getInstance();
        begin.setTime(beginDate);

        Date date = beginDate;
        // The step keeps beginDate's time of day, so if endDate's time of day is earlier,
        // endDate's own day is not listed; an endDate before beginDate gives an empty list.
        while (date.getTime() <= endDate.getTime()) {

            sDate.add(new SimpleDateFormat("yyyy-MM-dd").format(begin.getTime()));
            lDate.add(begin);
            begin.add(Calendar.DAY_OF_YEAR, 1);


            date = begin.getTime();
        }
        return sDate;

    }

    /**
     * Inclusive range check with a 12-hour margin on each side.
     */
    public static boolean BetweenDates(Date beginDate, Date endDate, Date targetDate) {
        boolean flag = false;
        long begin = beginDate.getTime();
        long end = endDate.getTime();
        long between = targetDate.getTime();
        // 12 * 60 * 60 * 1000L is 43200000 ms; the L suffix keeps the product in long arithmetic.
        if (between >= begin - 12 * 60 * 60 * 1000L && between <= end + 12 * 60 * 60 * 1000L) {
            flag = true;
        }
        return flag;
    }


    /**
     * Parses yyyy-MM-dd into a Date, or returns null on failure.
     */
    public static Date getDate(String date) {
        Date d = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            d = sdf.parse(date);
            return d;
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Text before the first '-', e.g. the year of yyyy-MM-dd; the only instance method here, and
     * the same as the static getDateYs.
     */
    public String getDateY(String str) {
        int index = str.indexOf("-");
        return str.substring(0, index);
    }

    /**
     * Text before the first space, e.g. the date part of a timestamp; a string without a space
     * makes substring throw.
     */
    public static String getDateYandM(String str) {
        int index = str.indexOf(" ");
        return str.substring(0, index);
    }

    /**
     * Text between the first '-' and the first space, e.g. MM-dd from yyyy-MM-dd HH:mm:ss.
     */
    public static String getDateM(String str) {
        int index = str.indexOf("-");
        int end = str.indexOf(" ");
        return str.substring(index + 1, end);
    }

    /**
     * Everything after the first space, e.g. the time part; without a space the whole string is
     * returned because index + 1 is 0.
     */
    public static String getDateOur(String str) {
        int index = str.indexOf(" ");
        return str.substring(index + 1, str.length());
    }

    /**
     * Everything after the first '-'; without one the whole string comes back.
     */
    public static String getDateMs(String str) {
        int index = str.indexOf("-");
        return str.substring(index + 1, str.length());
    }

    /**
     * Text before the first '-'; a string without '-' makes substring throw.
     */
    public static String getDateYs(String str) {
        int index = str.indexOf("-");
        return str.substring(0, index);
    }


    /**
     * Turns a minute count into hours with one decimal, dropping a trailing ".0": "90" gives "1.5"
     * and "120" gives "2".
     */
    public static String formM2d(String m) {
        float h = Float.parseFloat(m);
        h = h / 60;
        DecimalFormat df = new DecimalFormat("0.0");
        String str = df.format(h);
        int down = str.indexOf(".");
        // The split relies on '.' being the separator DecimalFormat emits in the default locale; a
        // zero decimal digit means a whole number of hours.
        int ss = Integer.parseInt(str.substring(down + 1, str.length()));
        if (ss <= 0) {
            return str.substring(0, down);
        } else {
            return str;
        }
    }

}
