/*
 * Converts between millisecond timestamps, pattern-formatted time strings, weekday names and
 * duration text in Chinese units or clock form, using SimpleDateFormat, Calendar or plain
 * arithmetic. Most helpers above the pattern-constant block catch failures and return 0, "", "未知"
 * or their input. parseTimestamp, convertFormat and format below that block let failures escape as
 * exceptions, and most of the later public methods forward to one of these or to an older helper.
 * Each call builds its own SimpleDateFormat, so no formatter is shared across threads. Some
 * methods pin Locale.CHINA and others use the device locale.
 */
package app.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

  public
  static String DATE_FORMAT = "yyyy-MM-dd";
  public
  static String TIME_FORMAT = "HH:mm";

  /**
   * Not final: parseDateTime and parseDateAddMinutes read this field on each call, so assigning it
   * anywhere changes what they accept.
   */
  public
  static String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

  /**
   * Fixed-width digits with no separators, so strings in this pattern sort in time order.
   */
  public
  static String COMPACT_DATE_TIME_FORMAT = "yyyyMMddHHmmss";

  public
  static String SLASH_MONTH_DAY_FORMAT = "MM/dd";
  /**
   *  例如: 08-25 14:30:00
   */
  public static String SHORT_DATE_TIME_FORMAT = "MM-dd HH:mm:ss";
  /**
   *  例如: 10-01
   */
  public static String MONTH_DAY_FORMAT = "MM-dd";
  public
  static String CN_MONTH_DAY_TIME_FORMAT = "MM月dd日 HH:mm";

  public
  static String DOT_MONTH_DAY_FORMAT = "MM.dd";
  /**
   * 例如: 08-25 14:30 不显示秒
   */
  public
  static final String SHORT_DATE_TIME_MINUTE_FORMAT = "MM-dd HH:mm";
  /**
   * 例如: 2019-08-25 14:30 不显示秒
   */
  public
  static final String DATE_TIME_MINUTE_FORMAT = "yyyy-MM-dd HH:mm";
  public
  static String CN_MONTH_DAY_TIME_SECOND_FORMAT = "MM月dd日 HH:mm:ss";

  /**
   * 格式化毫秒形式的时间差。
   *
   * @param timeMillis 时间差
   * @param withUnit 是否带单位显示；否则以“00:00:00”形式显示，超过一天时前面加上天数。
   */
  public
  static String formatDuration(long timeMillis, boolean withUnit) {
    // Integer division drops leftover milliseconds, so 1999 ms counts as 1 second.
    long time = timeMillis / 1000;
    // Each unit subtracts the larger units already taken; e.g. 90061000 ms gives time 90061, day
    // 1, hour 25 - 24 = 1, minute 1501 - 1440 - 60 = 1 and second 1.
    long day = time / (60 * 60 * 24); // 计算出天数
    long hour = time / (60 * 60) - day * 24; // 计算出小时数
    long minute = time / 60 - day * 24 * 60 - hour * 60; // 计算出分钟数
    long second = time - day * 24 * 60 * 60 - hour * 60 * 60 - minute * 60; // 计算出秒数

    // With units, leading zero units are dropped but lower ones are kept, so 61000 ms gives
    // "1分1秒", 3600000 ms gives "1小时0分0秒" and the 90061000 ms example gives "1天1小时1分1秒".
    if (withUnit) {
      if (day > 0) {
        return day + "天" + hour + "小时" + minute + "分" + second + "秒";
      } else if (hour > 0) {
        return hour + "小时" + minute + "分" + second + "秒";
      } else {
        return minute + "分" + second + "秒";
      }
    }

    String hourStr;
    // For non-negative input each field is below its unit's limit because larger units were
    // subtracted, so padding only has to cover 0 to 9.
    if (hour == 0) {
      hourStr = "00";
    } else if (hour > 0 && hour < 10) {
      hourStr = "0" + hour;
    } else {
      hourStr = hour + "";
    }

    String minStr;
    if (minute == 0) {
      minStr = "00";
    } else if (minute > 0 && minute < 10) {
      minStr = "0" + minute;
    } else {
      minStr = minute + "";
    }

    String secStr;
    if (second == 0) {
      secStr = "00";
    } else if (second > 0 && second < 10) {
      secStr = "0" + second;
    } else {
      secStr = second + "";
    }

    // Days are prefixed only once a whole day has passed, e.g. 90061000 ms gives "1天 01:01:01";
    // below a day the result is plain "HH:mm:ss".
    if (day > 0) {
      return day + "天" + " " + hourStr + ":" + minStr + ":" + secStr;
    }
    return hourStr + ":" + minStr + ":" + secStr;
  }

  /**
   * 格式化秒形式的时间差为用于显示“xx:xx:xx”形式的短格式时间。
   *
   * @param timeMillis 时间差单位秒
   */
  public
  static String formatClock(long timeMillis) {
    // The argument counts seconds despite its name; zero or negative input returns this string as
    // is.
    String strRet = "00:00:00";
    long lMinValue = 60;
    if (timeMillis <= 0) {
      return strRet;
    }
    long lMin = timeMillis / lMinValue;
    // Under an hour only minutes and seconds are split, e.g. 125 gives "00:02:05".
    if (lMin < lMinValue) {
      long lSecond = timeMillis % lMinValue;
      strRet = "00:" + padTwoDigits(lMin) + ":" + padTwoDigits(lSecond);
    } else {
      // From an hour up, 3725 gives lHour 1, lMin 62 % 60 = 2 and lSecond 3725 - 3600 - 120 = 5,
      // so "01:02:05"; hours are not capped, so 360000 gives "100:00:00".
      long lHour = lMin / lMinValue;
      lMin = lMin % lMinValue;
      long lSecond = timeMillis - lHour * 3600 - lMin * 60;
      strRet = padTwoDigits(lHour) + ":" + padTwoDigits(lMin) + ":" + padTwoDigits(lSecond);
    }
    return strRet;
  }

  /**
   * 格式化时间为“mm:ss”形式的短格式时间。如果达到一小时则显示“HH:mm:ss”
   *
   * @param timeMillis 时间差单位秒
   */
  public
  static String formatMinuteClock(long timeMillis) {
    // Same split as formatClock, but under an hour the hour field is omitted, so 125 gives "02:05"
    // while 3725 still gives "01:02:05".
    String strRet = "00:00";
    long lMinValue = 60;
    if (timeMillis <= 0) {
      return strRet;
    }
    long lMin = timeMillis / lMinValue;
    if (lMin < lMinValue) {
      long lSecond = timeMillis % lMinValue;
      strRet = padTwoDigits(lMin) + ":" + padTwoDigits(lSecond);
    } else {
      long lHour = lMin / lMinValue;
      lMin = lMin % lMinValue;
      long lSecond = timeMillis - lHour * 3600 - lMin * 60;
      strRet = padTwoDigits(lHour) + ":" + padTwoDigits(lMin) + ":" + padTwoDigits(lSecond);
    }
    return strRet;
  }

  /**
   *
   * @param value long型数值
   */
  public
  static String padTwoDigits(long value) {
    // Only 0 to 9 gain a leading zero; negative numbers and values of 10 or more come back as
    // plain decimal text, e.g. -3 gives "-3".
    if (value >= 0 && value < 10) {
      return "0" + Long.toString(value);
    }
    return "" + value;
  }

  /**
   * 格式化分钟形式的时间差为用于显示的中文形式的完整时间，例如“9 分 ”，“3 小时 10分 ”。
   *
   * @param timeMinute 时间差单位分钟
   */
  public
  static String formatMinutesToDuration(long timeMinute) {
    // Minutes are scaled to seconds and split per unit with int casts; e.g. 190 gives time 11400,
    // day 0, hour 3, minute 190 - 180 = 10, so "3 小时 10分 ".
    long time = 60 * timeMinute;
    int day = (int) (time / (60 * 60 * 24)); // 计算出天数
    int hour = (int) (time / (60 * 60)) - day * 24; // 计算出小时数
    int minute = (int) (time / 60) - day * 24 * 60 - hour * 60; // 计算出分钟数

    // Under a day the day part is dropped and under an hour only minutes remain, so 0 gives "0 分 "
    // and 1500 gives "1 天 1 小时 0 分 ".
    if (day < 1) {
      if (hour < 1) {
        return minute + " 分 ";
      } else {
        return hour + " 小时 " + minute + "分 ";
      }
    }

    return day + " 天 " + hour + " 小时 " + minute + " 分 ";
  }

  /**
   * 解析固定格式时间字符串(yyyy-MM-dd HH:mm:ss)为毫秒。
   *
   * @param strTime 时间字符串
   */
  public
  static long parseDateTime(String strTime) {
    // Null or empty text returns 0 at once; a parse failure is printed and also yields 0.
    if (TextUtils.isEmpty(strTime)) {
      return 0;
    }
    long timeStamp = 0;
    try {
      // Built per call with the device locale and the current DATE_TIME_FORMAT value; parse reads
      // from the start and ignores trailing text after a match.
      SimpleDateFormat df = new SimpleDateFormat(DateUtils.DATE_TIME_FORMAT);
      Date data = df.parse(strTime);
      timeStamp = data.getTime();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return timeStamp;
  }

  public
  static long parseDate(String strTime, String formatStr) {
    if (TextUtils.isEmpty(strTime)) {
      return 0;
    }
    long timeStamp = 0;
    try {
      // The caller's pattern is used as given; a null or invalid pattern throws inside the try and
      // returns 0 like a parse failure.
      SimpleDateFormat df = new SimpleDateFormat(formatStr);
      Date data = df.parse(strTime);
      timeStamp = data.getTime();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return timeStamp;
  }

  /**
   * 解析固定格式时间字符串(yyyy-MM-dd HH:mm:ss)为毫秒，并加上指定的分钟数。
   *
   * @param strTime 时间字符串
   */
  public
  static long parseDateAddMinutes(String strTime, String strMinutes) {
    if (TextUtils.isEmpty(strTime)) {
      return 0;
    }
    long timeStamp = 0;
    try {
      // The minute count is parsed before the time, so a null or non-numeric count also ends in 0;
      // e.g. "30" adds 30 * 60 * 1000 = 1800000 ms.
      long lAppendMillisec = Long.parseLong(strMinutes) * 60 * 1000;
      SimpleDateFormat df = new SimpleDateFormat(DateUtils.DATE_TIME_FORMAT);
      Date data = df.parse(strTime);
      timeStamp = data.getTime() + lAppendMillisec;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return timeStamp;
  }

  /**
   * 转换时间字符串。
   *
   * @param strTime 固定格式：2016-11-18 14:23:18
   * @return 11月18日14:23
   */
  public
  static String toShortChineseDateTime(String strTime) {
    // Any failure, including text that does not match, returns strTime unchanged; the output
    // pattern drops year and seconds and puts no space between day and hour.
    String patten = "yyyy-MM-dd HH:mm:ss";
    SimpleDateFormat f = new SimpleDateFormat(patten);
    try {
      Date t = f.parse(strTime);
      f = new SimpleDateFormat("MM月dd日HH:mm");
      return f.format(t);
    } catch (Exception e) {
    }
    return strTime;
  }

  /**
   * 当前日期
   */
  public
  static String today() {
    // Locale.CHINA keeps the text independent of the device locale; the day is taken in the
    // device's default time zone.
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    try {
      return simpleDateFormat.format(new Date(System.currentTimeMillis()));
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }

  /**
   * 时间戳转换成中文格式("MM月dd日HH:mm")显示.
   *
   * @param timeMillis 时间戳
   */
  public
  static String formatChineseDateTime(long timeMillis) {
    // No try here, since the pattern is fixed; the device locale and time zone apply.
    SimpleDateFormat format = new SimpleDateFormat("MM月dd日HH:mm");
    return format.format(new Date(timeMillis));
  }

  /**
   * 时间戳转换成指定格式时间.
   *
   * @param timeMillis   时间戳
   * @param formatString 指定格式
   */
  public
  static String formatTime(long timeMillis, String formatString) {
    try {
      // A null or invalid pattern is caught and gives "", unlike format further down, which
      // throws.
      SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatString);
      return simpleDateFormat.format(new Date(timeMillis));
    } catch (Exception e) {
      return "";
    }

  }

  /**
   * 将时间字符串从原格式转换为目标格式
   *
   * @param dateStr      待转换时间字符串
   * @param sourcePattern 原时间格式
   * @param targetPattern 目标时间格式
   * @return 转换后字符串，转换失败返回原字符串
   */
  public
  static String convertDateFormat(String dateStr, String sourcePattern, String targetPattern) {
    try {
      // Both formatters use the device locale; any failure, including null input or a bad pattern,
      // returns dateStr unchanged.
      SimpleDateFormat sourceSdf = new SimpleDateFormat(sourcePattern);
      Date date = sourceSdf.parse(dateStr);
      SimpleDateFormat targetSdf = new SimpleDateFormat(targetPattern);
      return targetSdf.format(date);
    } catch (Exception e) {
      return dateStr;
    }
  }


  /**
   * 根据日期字符串（yyyy-MM-dd）获取对应周几名称，解析失败返回“未知”
   *
   * @param dateStr 日期字符串，格式yyyy-MM-dd
   * @return 对应周几，如“周一”，“周日”，异常返回“未知”
   */
  public
  static String getWeekdayName(String dateStr) {
    try {
      // Text that '-' does not split into exactly three parts returns "未知"; a null string throws
      // inside the try and also ends in "未知".
      String[] parts = dateStr.split("-");
      if (parts.length != 3) return "未知";
      // The calendar starts at the current moment and only year, month and day are overwritten; it
      // is lenient by default, so an out-of-range month or day rolls forward instead of failing.
      Calendar calendar = Calendar.getInstance();
      calendar.set(Calendar.YEAR, Integer.parseInt(parts[0]));
      // Calendar months count from 0, so "01" becomes 0.
      calendar.set(Calendar.MONTH, Integer.parseInt(parts[1]) - 1);
      calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(parts[2]));
      // Reading DAY_OF_WEEK makes the calendar recompute from the fields just set.
      int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
      switch (weekDay) {
        case Calendar.SUNDAY:
          return "周日";
        case Calendar.MONDAY:
          return "周一";
        case Calendar.TUESDAY:
          return "周二";
        case Calendar.WEDNESDAY:
          return "周三";
        case Calendar.THURSDAY:
          return "周四";
        case Calendar.FRIDAY:
          return "周五";
        case Calendar.SATURDAY:
          return "周六";
        default:
          return "未知";
      }
    } catch (Exception e) {
      return "未知";
    }
  }
  /**
   * 判断当前日期是否在20210106~20210217之间
   */
  public
  static boolean isSpringFestivalPeriod() {
    // yyyyMMdd integers compare in the same order as the dates, since every part has fixed width;
    // both bounds are inclusive.
    int currentDate = currentDateInt();
    int startDate = 20210106;
    int endDate = 20210217;

    return currentDate >= startDate && currentDate <= endDate;
  }

  /**
   * 获取当前日期yyyyMMdd
   * @return
   */
  private static int currentDateInt() {
    // If formatting or parsing fails this returns 0, which lies below both bounds, so
    // isSpringFestivalPeriod then returns false.
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
    try {
      return Integer.parseInt(simpleDateFormat.format(new Date(System.currentTimeMillis())));
    } catch (Exception e) {
      e.printStackTrace();
    }
    return 0;
  }

  /*
   * The pattern names the screens use. The server sends times as "yyyy-MM-dd HH:mm:ss".
   */
  public static final String FORMAT_FULL = "yyyy-MM-dd HH:mm:ss";
  /**
   * Each alias here holds the same string as FORMAT_FULL, and each later group does the same for
   * its first constant; none of them is tied to the mutable DATE_TIME_FORMAT field above.
   */
  public static final String PATTERN_FULL = FORMAT_FULL;
  public static final String FORMAT_DATE_TIME = FORMAT_FULL;
  public static final String PATTERN_DATE_TIME = FORMAT_FULL;
  public static final String DATE_TIME_PATTERN = FORMAT_FULL;
  public static final String DATE_FORMAT_FULL = FORMAT_FULL;
  public static final String DATE_FORMAT_IN = FORMAT_FULL;
  public static final String DEFAULT_PATTERN = FORMAT_FULL;
  public static final String SERVER_PATTERN = FORMAT_FULL;
  public static final String PATTERN_SERVER_TIME = FORMAT_FULL;
  public static final String SOURCE_PATTERN = FORMAT_FULL;
  public static final String SOURCE_DATE_PATTERN = FORMAT_FULL;
  public static final String INPUT_FORMAT = FORMAT_FULL;
  public static final String INPUT_PATTERN = FORMAT_FULL;
  public static final String inputFormat = FORMAT_FULL;
  /**
   * FORMAT_FULL without seconds; a separate value, not an alias.
   */
  public static final String DATE_FORMAT_OUT = "yyyy-MM-dd HH:mm";

  public static final String FORMAT_DATE = "yyyy-MM-dd";
  public static final String PATTERN_DATE = FORMAT_DATE;
  public static final String DATE_PATTERN = FORMAT_DATE;
  public static final String FORMAT_SOURCE = FORMAT_DATE;

  /**
   * Chinese month and day only, with no year or time.
   */
  public static final String FORMAT_DISPLAY_DATE = "MM月dd日";
  public static final String DISPLAY_DATE_FORMAT = FORMAT_DISPLAY_DATE;
  public static final String PATTERN_SHORT_DATE = FORMAT_DISPLAY_DATE;
  public static final String FORMAT_DAY = FORMAT_DISPLAY_DATE;
  public static final String PATTERN_DAY = FORMAT_DISPLAY_DATE;
  public static final String DAY_PATTERN = FORMAT_DISPLAY_DATE;
  public static final String FORMAT_TARGET = FORMAT_DISPLAY_DATE;

  public static final String FORMAT_MONTH_DAY = "MM-dd";
  public static final String PATTERN_MONTH_DAY = FORMAT_MONTH_DAY;
  public static final String MONTH_DAY_PATTERN = FORMAT_MONTH_DAY;
  public static final String SHORT_DATE_FORMAT = FORMAT_MONTH_DAY;

  /**
   * Month, day, hour and minute, with no year or seconds.
   */
  public static final String MONTH_DAY_TIME_PATTERN = "MM-dd HH:mm";
  public static final String DISPLAY_PATTERN = MONTH_DAY_TIME_PATTERN;
  public static final String PATTERN_DISPLAY_TIME = MONTH_DAY_TIME_PATTERN;
  public static final String FORMAT_DAY_RENT_DISPLAY = MONTH_DAY_TIME_PATTERN;
  public static final String FORMAT_MIN_RENT_DISPLAY = MONTH_DAY_TIME_PATTERN;

  public static final String FORMAT_TIME = "HH:mm";
  public static final String PATTERN_TIME = FORMAT_TIME;
  public static final String TIME_PATTERN = FORMAT_TIME;
  public static final String PATTERN_HOUR_MINUTE = FORMAT_TIME;
  public static final String HOUR_MINUTE_FORMAT = FORMAT_TIME;

  /**
   * Rewrites a time from one pattern into another. A time that does not match `from` throws
   * IllegalArgumentException, so callers can fall back to the raw text.
   */
  public static String convertFormat(String time, String from, String to) {
    // Parse and format both use Locale.CHINA and the default time zone, so the wall-clock time
    // carries over; unlike convertDateFormat, a failure throws instead of returning the input.
    return format(parseTimestamp(time, from), to);
  }

  /**
   * These four names forward to convertFormat and keep its throwing behaviour.
   */
  public static String convertDate(String time, String from, String to) {
    return convertFormat(time, from, to);
  }

  public static String convertDateString(String time, String from, String to) {
    return convertFormat(time, from, to);
  }

  public static String convertDateTime(String time, String from, String to) {
    return convertFormat(time, from, to);
  }

  public static String formatDate(String time, String from, String to) {
    return convertFormat(time, from, to);
  }

  /** Milliseconds of a time in the given pattern; one that does not match throws IllegalArgumentException. */
  public static long parseTimestamp(String time, String pattern) {
    try {
      // A null time or pattern also lands in the catch, so every failure surfaces as
      // IllegalArgumentException with the original exception as its cause.
      return new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime();
    } catch (Exception e) {
      throw new IllegalArgumentException("not a " + pattern + " time: " + time, e);
    }
  }

  /** Milliseconds of a server time ("yyyy-MM-dd HH:mm:ss"). */
  public static long parseMillis(String time) {
    // Fixed to FORMAT_FULL, so date-only text throws here where parseDateTime would return 0.
    return parseTimestamp(time, FORMAT_FULL);
  }

  /**
   * Aliases of parseMillis with the same throwing behaviour.
   */
  public static long parseTime(String time) {
    return parseMillis(time);
  }

  public static long toMillis(String time) {
    return parseMillis(time);
  }

  public static long parseToMillis(String time) {
    return parseMillis(time);
  }

  /** The end of a period: a server time plus the given number of minutes, in milliseconds. */
  public static long parseMillisOf(String time, String minutes) {
    // The count is trimmed first, so " 15 " adds 15 * 60 * 1000 = 900000 ms; a non-numeric count
    // throws NumberFormatException, itself an IllegalArgumentException, and a null count throws
    // NullPointerException.
    return parseMillis(time) + Long.parseLong(minutes.trim()) * 60 * 1000;
  }

  /**
   * Both names forward to parseMillisOf and return an absolute time in milliseconds.
   */
  public static long durationMillis(String time, String minutes) {
    return parseMillisOf(time, minutes);
  }

  public static long getEndTimeMillis(String time, String minutes) {
    return parseMillisOf(time, minutes);
  }

  public static String format(long millis, String pattern) {
    // There is no try, so a null or invalid pattern throws, unlike formatTime, which returns "".
    return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
  }

  public static String formatMillis(long millis, String pattern) {
    return format(millis, pattern);
  }

  /**
   * This overload takes milliseconds and forwards to formatDuration, while formatMillis(long,
   * String) formats a timestamp.
   */
  public static String formatMillis(long millis, boolean withUnit) {
    return formatDuration(millis, withUnit);
  }

  /**
   * Forwards to formatClock, so the argument is in seconds, e.g. 125 gives "00:02:05".
   */
  public static String formatCountDown(long seconds) {
    return formatClock(seconds);
  }

  public static String getCurrentDate() {
    // Same text as today(), but with no catch around the formatting.
    return format(System.currentTimeMillis(), FORMAT_DATE);
  }

  /** "周一" ... "周日" of a "yyyy-MM-dd" date. */
  public static String getWeekOfDate(String date) {
    return DateUtils2.getWeekdayName(date);
  }

  public static boolean isSpecialPeriod() {
    // Alias of isSpringFestivalPeriod with the same fixed bounds.
    return isSpringFestivalPeriod();
  }
}
