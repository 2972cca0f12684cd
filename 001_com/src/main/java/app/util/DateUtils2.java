/*
 * Static helpers that parse and format date and time strings in fixed SimpleDateFormat patterns,
 * compare dates, count days between them, name weekdays in Chinese, list the dates in a range, and
 * build half-hour time-slot lists. Every method creates its own SimpleDateFormat and Calendar in
 * the default time zone and locale, and the only field is a constant, so calls share no state. The
 * range helpers pass the strings from getDateStringsBetween through the weekday tests and
 * parseDate. The slot builders use addTrailingHalfHour to decide whether the last hour also gets
 * its :30 entry. Most parse failures are printed and turned into a fallback value such as null,
 * "", -1, false, 0 or the input itself, while the substring helpers throw when a separator is
 * missing.
 */
package app.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.text.DateFormat;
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

/**
 * 日期工具类
 */
public class DateUtils2 {
	private static final String TAG = "DataUtils";

	/**
	 * 获取日期对应的星期几
	 */
	public static String getWeekdayName(String time) {
		String weekrila = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		// If parsing fails, the calendar still holds the current time, so the current weekday's
		// name is returned instead of an empty string.
		try {
			calendar.setTime(sdf.parse(time));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and the tests exclude each other,
		// so at most one name is appended.
		if ((calendar.get(Calendar.DAY_OF_WEEK) == 1)) {
			weekrila = weekrila + "周日";
		}
		if ((calendar.get(Calendar.DAY_OF_WEEK) == 2)) {
			weekrila = weekrila + "周一";
		}
		if ((calendar.get(Calendar.DAY_OF_WEEK) == 3)) {
			weekrila = weekrila + "周二";
		}
		if ((calendar.get(Calendar.DAY_OF_WEEK) == 4)) {
			weekrila = weekrila + "周三";
		}
		if ((calendar.get(Calendar.DAY_OF_WEEK) == 5)) {
			weekrila = weekrila + "周四";
		}
		if ((calendar.get(Calendar.DAY_OF_WEEK) == 6)) {
			weekrila = weekrila + "周五";
		}
		if ((calendar.get(Calendar.DAY_OF_WEEK) == 7)) {
			weekrila = weekrila + "周六";
		}
		return weekrila;
	}
	
	/**
	 * Expects a full "yyyy-MM-dd HH:mm:ss" string. Any exception, including a parse failure, gives
	 * "UNKOWN".
	 */
	public static String getWeekdayNameWithTime(String dateTime){
			try {
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateTime));
				switch (calendar.get(Calendar.DAY_OF_WEEK)) {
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
				}
			} catch (Exception e) {
				return "UNKOWN";
			}
			return "UNKOWN";
	}

	/**
	 * 
	 * 通过星期几的编码得到对应的星期几名字
	 */
	public static String getWeekdayName(int time) {
		String weekrila = "";

		// Uses the Calendar numbering, where 1 is Sunday and 7 is Saturday. Any other value
		// returns "".
		if ((time == 1)) {
			weekrila = weekrila + "周日";
		}
		if ((time == 2)) {
			weekrila = weekrila + "周一";
		}
		if ((time == 3)) {
			weekrila = weekrila + "周二";
		}
		if ((time == 4)) {
			weekrila = weekrila + "周三";
		}
		if ((time == 5)) {
			weekrila = weekrila + "周四";
		}
		if ((time == 6)) {
			weekrila = weekrila + "周五";
		}
		if ((time == 7)) {
			weekrila = weekrila + "周六";
		}
		return weekrila;
	}

	/**
	 * 
	 * 获取两个日期之间的天数
	 */
	public static int getDaysBetween(String time1, String time2) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date startDate = new Date();
		Date endDate = new Date();
		try {
			// Both strings are parsed to midnight. The result is the unsigned number of days,
			// whatever the order: for "2023-12-30" and "2024-01-02" the first branch gives 2 - 364
			// = -362, and one pass of the year loop adds 365 for 2023, which gives 3.
			startDate = sdf.parse(time1);
			endDate = sdf.parse(time2);
			Calendar cal1 = Calendar.getInstance();
			cal1.setTime(startDate);

			Calendar cal2 = Calendar.getInstance();
			cal2.setTime(endDate);

			int woyear = cal1.get(Calendar.YEAR);
			int xstyear = cal2.get(Calendar.YEAR);
			boolean flag = cal1.before(cal2);
			int result = 0;

			// cal2 指向较早的日期，从其年份开始累加每年的天数
			if (flag) {
				// The DAY_OF_YEAR difference can be negative across a year boundary. The loop
				// below makes up for this by adding the length of each year, starting from the
				// earlier date's year.
				result = 0 - cal1.get(Calendar.DAY_OF_YEAR) + cal2.get(Calendar.DAY_OF_YEAR);
				cal2 = cal1;
			} else {
				result = 0 - cal2.get(Calendar.DAY_OF_YEAR) + cal1.get(Calendar.DAY_OF_YEAR);
			}

			// Each pass adds the real length of the year cal2 is in (365 or 366) and then moves
			// cal2 forward one year. The pass count is the difference in calendar years.
			for (int i = 0; i < Math.abs(xstyear - woyear); i++) {
				result += cal2.getActualMaximum(Calendar.DAY_OF_YEAR);
				cal2.add(Calendar.YEAR, 1);
			}

			return result;
		} catch (ParseException e) {
			e.printStackTrace();
			// -1 marks a parse failure. A real count is zero or more, so the two cannot be
			// confused.
			return -1;
		}
	}
	
	/**
	 * 
	 * 获取两个日期之间的天数
	 *
	 */
	public static int getDaysBetween(Date startDate, Date endDate) {
		// Same algorithm as the string overload. Only YEAR and DAY_OF_YEAR are read, so the time
		// of day is ignored: 2024-03-01 23:00 and 2024-03-02 01:00 give 1.
		try {
			Calendar cal1 = Calendar.getInstance();
			cal1.setTime(startDate);

			Calendar cal2 = Calendar.getInstance();
			cal2.setTime(endDate);

			int woyear = cal1.get(Calendar.YEAR);
			int xstyear = cal2.get(Calendar.YEAR);
			boolean flag = cal1.before(cal2);
			int result = 0;

			// cal2 指向较早的日期，从其年份开始累加每年的天数
			if (flag) {
				result = 0 - cal1.get(Calendar.DAY_OF_YEAR) + cal2.get(Calendar.DAY_OF_YEAR);
				cal2 = cal1;
			}  else {
				result = 0 - cal2.get(Calendar.DAY_OF_YEAR) + cal1.get(Calendar.DAY_OF_YEAR);
			}

			for (int i = 0; i < Math.abs(xstyear - woyear); i++) {
				result += cal2.getActualMaximum(Calendar.DAY_OF_YEAR);
				cal2.add(Calendar.YEAR, 1);
			}
			
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * 转换长时间为只包含时分数据
	 * 
	 * @param longTime
	 * @return
	 */
	public static String formatHourMinute(String longTime) {
		// The deprecated Date(String) constructor parses the input, so the text must be in a form
		// Date.parse accepts. Otherwise an IllegalArgumentException is thrown.
		return new SimpleDateFormat("HH:mm").format(new Date(longTime));
	}

	/**
	 * 获取当前系统的月日
	 * @return
	 */
	public static String getCurrentMonthDay(){
		return new SimpleDateFormat("MM-dd").format(new Date(System.currentTimeMillis())); 
	}
	/**
	 * 获取30分钟后的时间
	 * @return
	 */
	public static String getTimePlus30Minutes(){
		String time="";
		Calendar c = Calendar.getInstance();
		c.setTime(new Date(System.currentTimeMillis()));
		// Adding minutes rolls the date forward, so at 23:45 the result is "00:15". Only HH:mm is
		// returned, so the day change is not shown.
		c.add(Calendar.MINUTE, 30);
		Date d = c.getTime();
		time=new SimpleDateFormat("HH:mm").format(d); 
		return time;
	}

	public static String formatHourMinute(Date time) {

		return new SimpleDateFormat("HH:mm").format(time);

	}

	/**
	 * Year, month and day of month are compared. targetCalendar is read in its own time zone, and
	 * date is read in the default zone.
	 */
	public static boolean isSameDay(Calendar targetCalendar, Date date) {
		Calendar dateCalendar = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
		dateCalendar.setTime(date);
		return targetCalendar.get(Calendar.MONTH) == dateCalendar.get(Calendar.MONTH) && targetCalendar.get(Calendar.YEAR) == dateCalendar.get(Calendar.YEAR) && targetCalendar.get(Calendar.DAY_OF_MONTH) == dateCalendar.get(Calendar.DAY_OF_MONTH);
	}

	public static boolean isSameDay(Date date1, Date date2) {
		Calendar c1 = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
		c1.setTime(date1);
		Calendar c2 = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
		c2.setTime(date2);
		return c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH) && c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * c holds the current instant, so the comparison is against today in the default zone.
	 */
	public static boolean isToday(Date date) {
		Calendar c = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());

		return isSameDay(c, date);
	}

	public static String getCurrentTime() {
		String time = "";
		Calendar c = Calendar.getInstance();
		c.setTime(new Date(System.currentTimeMillis()));
		Date d = c.getTime();
		time = new SimpleDateFormat("HH:mm").format(d);
		return time;
	}
	
	/**
	 * Date(String) parses the input as in formatHourMinute(String), and only the yyyy-MM-dd part
	 * is printed.
	 */
	public static String formatDate(String date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(date));
	}

	/**
	 * 将日期格式化为 yyyy-MM-dd HH:mm:ss HH是24制
	 * 
	 * @param date
	 * @return
	 */
	public static String formatDateTime(String date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(date));
	}

	/**
	 *         将日期格式化为 yyyy-MM-dd HH:mm:ss HH是24制
	 * 
	 * @param timeMillis
	 * @return
	 */
	public static String formatDateTime(Long timeMillis) {
		// A null Long fails when it is unboxed to build the Date.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(timeMillis));
	}


	/**
	 * Returns nowTime minus sbart in whole days as text. Both must be "yyyy-MM-dd HH:mm:ss". The
	 * result is negative when nowTime is earlier, and null when either string fails to parse.
	 */
	public static String getDaysBetweenAsString(String sbart, String nowTime) {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String days = null;
		try {
			Date nt = df.parse(nowTime);
			Date sb = df.parse(sbart);
			long nTime = nt.getTime();
			long sTime = sb.getTime();
			long c = nTime - sTime;
			// Integer division cuts toward zero: a gap of 1 day 23 hours gives "1", and -1 day 23
			// hours gives "-1". The divisor 86,400,000 fits in an int.
			long d = c / (1000 * 60 * 60 * 24);
			days = String.valueOf(d);
		} catch (Exception ignored) {
		}
		return days;
	}

	/**
	 * 取当前系统的日期时间
	 * 
	 * @return
	 */
	public static String getCurrentDateTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
	}

	/**
	 * 取当前系统的日期时间 精确到分钟
	 * 
	 * @return
	 */
	public static String getCurrentDateTimeMinute() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis()));
	}

	/**
	 * 将日期格式化为 yyyy-MM-dd HH:mm:ss
	 * 
	 * @param date
	 * @return
	 */
	public static String formatDateTime(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	public static String formatDateTime(long millis) {
		String r = "";
		try {
			// Any exception here leaves r as "", so "" is returned instead of a formatted string.
			r = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return r;
	}

	public static String formatDateTimeMinute(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
	}

	public static String formatDate(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	public static String formatYearMonth(Date date) {
		// For example, August 2024 gives "2024年08月".
		return new SimpleDateFormat("yyyy年MM月").format(date);
	}

	public static String formatTimeOfDay(Date date) {
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

		return timeFormat.format(date);
	}

	/**
	 * 设置一天中的时分值
	 * 
	 * @param date
	 *            源日期
	 * @param timeOfDay
	 *            HH:mm 格式的时分
	 * @return
	 */
	public static Date setTimeOfDay(Date date, String timeOfDay) {
		
		// Only the hour and minute are replaced, so seconds and milliseconds come from the source
		// date: 2024-08-12 09:15:42 with "18:30" gives 2024-08-12 18:30:42. A missing ":" throws
		// ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException.
		String[] arr = timeOfDay.split(":");

		Calendar c = Calendar.getInstance();
		c.setTime(date);

		c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(arr[0]));
		c.set(Calendar.MINUTE, Integer.parseInt(arr[1]));

		return c.getTime();
	}

	public static Calendar getCalendarWithTime(Date date, String timeOfDay) {

		// Unlike setTimeOfDay, surrounding whitespace is trimmed first. The Calendar itself is
		// returned, with seconds kept from the source date.
		String[] arr = timeOfDay.trim().split(":");

		Calendar c = Calendar.getInstance();
		c.setTime(date);

		c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(arr[0]));
		c.set(Calendar.MINUTE, Integer.parseInt(arr[1]));

		return c;
	}

	/**
	 * 解析日期字符串为日历对象
	 * 
	 * @param sDate
	 * @return
	 */
	public static Calendar parseCalendar(String sDate) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date d = sdf.parse(sDate);
			Calendar c = Calendar.getInstance();
			c.setTime(d);
			return c;
		} catch (ParseException e) {
			e.printStackTrace();
			// Callers must expect null when the string is not "yyyy-MM-dd".
			return null;
		}

	}
	/**
	 * 比较时间的大小关系
	 * @param timeStart
	 * @param timeEnd
	 * @return
	 */
	public static boolean isTimeAfterOrEqual(String timeStart, String timeEnd){
		// Both times are parsed onto the same base day, so only the clock values are compared:
		// "23:00:00" against "01:00:00" is true. Either failing to parse gives false.
		SimpleDateFormat format =  new SimpleDateFormat("HH:mm:ss");
		long timeStartMillis=0;
		long timeEndMillis=0;
		try {
			timeStartMillis = format.parse(timeStart).getTime();
			timeEndMillis = format.parse(timeEnd).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}
		
		return timeStartMillis >= timeEndMillis;
	}

	/**
	 * 解析任务开始时间格式化成直接可读的时间MM-dd HH:mm
	 * 
	 * @param startTime
	 * @return
	 */
	public static String formatShortDateTime(String startTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd HH:mm");
		String formatTime = null;
		try {
			formatTime = sdf2.format(sdf.parse(startTime));
		} catch (ParseException e) {
			e.printStackTrace();
			// On a parse failure the caller gets the input string back unchanged.
			formatTime = startTime;
		}
		return formatTime;
	}

	/**
	 * 时间格式转换，用来获取年月日时分，过滤掉秒
	 * 
	 * @param startTime
	 * @return 返回格式yyyy-MM-dd HH:mm，若传入格式不合规，出现异常返回null
	 */
	public static String formatDateMinute(String startTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String formatTime = null;
		try {
			// Unlike formatShortDateTime, a parse failure leaves null.
			formatTime = sdf2.format(sdf.parse(startTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return formatTime;
	}

	/**
	 * 解析任务开始时间格式化成中文时间表达式
	 * 
	 * @param startTime
	 * @return
	 */
	public static String formatChineseDateTime(String startTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM月dd日 HH:mm");
		String formatTime = null;
		try {
			formatTime = sdf2.format(sdf.parse(startTime));
		} catch (ParseException e) {
			e.printStackTrace();
			// The input is returned as-is when it does not match "yyyy-MM-dd HH:mm:ss".
			formatTime = startTime;
		}
		return formatTime;
	}

	/**
	 * 解析日期格式化成中文日期表达式
	 * 
	 * @param date
	 * @return
	 */
	public static String formatChineseDate(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM月dd日");
		String formatTime = null;
		try {
			formatTime = sdf2.format(sdf.parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
			// The input is returned as-is when it does not match "yyyy-MM-dd".
			formatTime = date;
		}
		return formatTime;
	}

	/**
	 * 获取时间表达式中的日期部分
	 * 
	 * @param startTime
	 * @return
	 */
	public static String toDateString(String startTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
		String formatTime = null;
		try {
			// Returns null when the input is not "yyyy-MM-dd HH:mm:ss".
			formatTime = sdf2.format(sdf.parse(startTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return formatTime;
	}

	/**
	 * 获取日期对应的星期几
	 * 
	 * @param date
	 * @return
	 */
	public static String getWeekdayName(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);

		// 一周的第几天
		int day = c.get(Calendar.DAY_OF_WEEK);

		// Index 0 is a placeholder because DAY_OF_WEEK starts at 1 for Sunday.
		String[] weeks = { "", "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
		return weeks[day];
	}

	/**
	 * 获取时间表达式中的月日部分
	 * 
	 * @param startTime
	 * @return
	 */
	public static String getMonthDay(String startTime) {
		// Assumes a four-digit year: "2024-08-12 10:00:00" gives "08-12". Without a space, indexOf
		// returns -1 and substring throws.
		return startTime.substring(5, startTime.indexOf(" "));
	}

	/**
	 * 获取时间表达式中的时间部分
	 * 
	 * @param startTime
	 * @return
	 */
	public static String extractTime(String startTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
		// A parse failure returns a single space, not null or "".
		String formatTime = " ";
		try {
			formatTime = sdf2.format(sdf.parse(startTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return formatTime;
	}

	/**
	 * 添加天数
	 * 
	 * @param startTime
	 * @param amount
	 * @return
	 */
	public static String addDays(String startTime, int amount) {
		String formatTime = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = sdf.parse(startTime);
			Calendar c = Calendar.getInstance();
			c.setTime(date);

			int day = c.get(Calendar.DAY_OF_MONTH);
			// The lenient Calendar carries overflow into the next month: "2024-01-30 08:00:00"
			// plus 5 gives "2024-02-04 08:00:00". A negative amount moves backward. A parse
			// failure returns "".
			c.set(Calendar.DAY_OF_MONTH, day + amount);
			formatTime = sdf.format(c.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return formatTime;
	}
	
	

	/**
	 * 比较两个yyyy-MM-dd格式日期字符串，判断d1是否大于等于d2
	 * 
	 * @param d1
	 *            日期字符串1
	 * @param d2
	 *            日期字符串2
	 * @return 如果d1大于等于d2，返回true，否则返回false。
	 */
	public static boolean isDateNotBefore(String d1, String d2) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date1 = null, date2 = null;
		try {
			// Both strings must parse; otherwise false is returned.
			date1 = sdf.parse(d1);
			date2 = sdf.parse(d2);
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}

		// Both dates are midnight instants, so equal days compare as true.
		if (date1.getTime() >= date2.getTime()) {
			return true;
		} else {
			if (date1.getTime() < date2.getTime()) {
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * 比较yyyy-MM-dd HH:mm格式的两个时间，判断时间差（毫秒）是否不小于给定值
	 * 
	 * @param idate,
	 *            idate上
	 * @param date,
	 *            date下
	 * @param diffMillis
	 *            毫秒数
	 * @return
	 */
	public static boolean isTimeDiffAtLeast(String idate, String date, String diffMillis) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date startTime = null, endTime = null;
		try {
			startTime = sdf.parse(idate);
			endTime = sdf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}
		// The result is positive when idate is later than date: "2024-01-01 10:30" minus
		// "2024-01-01 10:00" is 1,800,000, which meets a diffMillis of "1800000". A non-numeric
		// diffMillis throws NumberFormatException, which is not caught here.
		long diff = startTime.getTime() - endTime.getTime();
		long moment = Long.parseLong(diffMillis);
		if (diff >= moment) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取两个日期之间的所有日期的字符串
	 * 
	 * @param start
	 * @param end
	 * @return
	 */
	public static List<String> getDateStringsBetween(Date start, Date end) {
		List<Calendar> calendars = new ArrayList<Calendar>();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(start);
		List<String> dates = new ArrayList<String>();
		// Full instants are compared, so the time of day matters: start 2024-01-01 15:00 and end
		// 2024-01-03 10:00 give "2024-01-01" and "2024-01-02", because 01-03 15:00 is past end. If
		// start is after end, the list is empty.
		while (start.getTime() <= end.getTime()) {
			dates.add(new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()));
			calendars.add(calendar);
			calendar.add(Calendar.DAY_OF_YEAR, 1);
			// Only the local parameter is reassigned, and getTime returns a new Date, so the
			// caller's start object is not changed.
			start = calendar.getTime();
		}
		return dates;
	}

	/**
	 *         当目标日期不早于开始日期前半天且不晚于结束日期后半天时返回true,否则返回false
	 * 
	 * @param start
	 * @param end
	 * @param target
	 * @return
	 */
	public static boolean isWithinHalfDay(Date start, Date end, Date target) {
		long startMillis = start.getTime();
		long endMillis = end.getTime();
		long targetMillis = target.getTime();
		// 12 hours is 43,200,000 ms, which fits in an int. The window is inclusive at both widened
		// ends.
		return (targetMillis >= startMillis - 12 * 60 * 60 * 1000) && (targetMillis <= endMillis + 12 * 60 * 60 * 1000);
	}

	/**
	 * 解析yyyy-MM-dd格式的日期字符串
	 * 
	 * @param dateStr
	 * @return
	 */
	public static Date parseDate(String dateStr) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			date = dateFormat.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// null is returned when the string is not "yyyy-MM-dd".
		return date;
	}

	/**
	 * 解析 yyyy-MM-dd HH:mm:ss 格式的日期字符串
	 * 
	 * @param dateTimeStr
	 * @return
	 */
	public static Date parseDateTime(String dateTimeStr) {
		SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date datetime = null;
		try {
			datetime = dateTimeFormat.parse(dateTimeStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// null is returned when the string is not "yyyy-MM-dd HH:mm:ss".
		return datetime;
	}

	/**
	 * 解析时间字符串精确到分
	 * 
	 * @param dateTimeStr
	 * @return
	 */
	public static Date parseDateMinute(String dateTimeStr) {
		SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date datetime = null;
		try {
			datetime = dateTimeFormat.parse(dateTimeStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// null is returned when the string is not "yyyy-MM-dd HH:mm".
		return datetime;
	}

	/**
	 *         获取年份部分
	 */
	public String getYear(String time) {
		// Text before the first '-': "2024-08-12" gives "2024". Without a '-', substring throws.
		return time.substring(0, time.indexOf("-"));
	}

	/**
	 * 获取时间表达式中的日期部分
	 * 
	 * @param startTime
	 * @return
	 */
	public static String getDatePart(String startTime) {
		// "2024-08-12 10:00:00" gives "2024-08-12". Without a space, substring throws.
		return startTime.substring(0, startTime.indexOf(" "));
	}

	/**
	 * 获取月日部分
	 * 
	 * @param startTime
	 * @return
	 */
	public static String getMonthDayPart(String startTime) {
		// "2024-08-12 10:00:00" gives "08-12".
		return startTime.substring(startTime.indexOf("-") + 1, startTime.indexOf(" "));
	}

	/**
	 * 获取时间表达式中的时间部分
	 * 
	 * @param startTime
	 * @return
	 */
	public static String getTimePart(String startTime) {
		// "2024-08-12 10:00:00" gives "10:00:00". Without a space, indexOf is -1, so the whole
		// string is returned.
		return startTime.substring(startTime.indexOf(" ") + 1, startTime.length());
	}

	/**
	 * Drops the year and its '-': "2024-08-12 10:00:00" gives "08-12 10:00:00". Without a '-', the
	 * whole string is returned.
	 */
	public static String getShortDateTime(String startTime) {
		return startTime.substring(startTime.indexOf("-") + 1, startTime.length());
	}

	/**
	 * 获取年份部分
	 * 
	 * @param startTime
	 * @return
	 */
	public static String getYearPart(String startTime) {
		return startTime.substring(0, startTime.indexOf("-"));
	}

	/**
	 * 时间总数转小时
	 * 
	 * @param minute
	 * @return
	 */
	public static String minutesToHours(String minute) {
		// Rounds to one decimal place: 90 gives "1.5", 100 gives "1.7", and 120 gives "2" after
		// the ".0" is cut. The pattern keeps one integer digit, so 30 gives "0.5".
		float realhours = Float.parseFloat(minute) / 60;

		DecimalFormat decimalFormat = new DecimalFormat("0.0");
		String p = decimalFormat.format(realhours);// format 返回的是字符串
		// The single digit after the point decides the result: "0" means a whole number of hours,
		// so the fraction is removed.
		int minuteIntValue = Integer.parseInt(p.substring(p.indexOf(".") + 1, p.length()));
		if (minuteIntValue > 0) {
			return p;
		} else {
			return p.substring(0, p.indexOf("."));
		}
	}

	/**
	 * 解析 yyyy-MM-dd HH:mm:ss 格式时间的毫秒数，解析失败返回0
	 * 
	 * @param dateTime
	 * @return
	 */
	public static long parseMillis(String dateTime) {
		try {
			// Any failure, including null input, gives 0, which cannot be told apart from the
			// epoch instant.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateTime).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 *         获取开始和结束时间之间的时间段（半小时为间隔）
	 * @param startTime
	 * @param endTime
	 * @return 时间段列表
	 */
	public static ArrayList<String> getHalfHourSlots(String startTime, String endTime) {
		// Lists "HH:mm" half-hour marks from the first mark not before startTime up to the last
		// mark not after endTime. Only the hour of endTime is used to size the loop. Example:
		// "08:15" to "10:30" gives 08:30, 09:00, 09:30, 10:00, 10:30.
		ArrayList<String> datelist = new ArrayList<String>();

		String[] startTimeList = startTime.trim().split(":");
		String[] endTimeList = endTime.trim().split(":");

		int startHour = Integer.parseInt(startTimeList[0]);
		int endHour = Integer.parseInt(endTimeList[0]);
		int totalHour = endHour - startHour;

		for (int i = 0; i <= totalHour; i++, startHour++) {

			String date = startHour < 10 ? "0" + startHour : startHour + "";

			// The last-hour branch is tested first. When start and end share an hour, only this
			// branch runs, and the start minute is not checked.
			if (i == totalHour) {// 末尾 只会有 起始点(00) 或 结束点(00/30)
				datelist.add(date + ":" + "00"); // 起始点

				addTrailingHalfHour(datelist, date, endTime);
			} else if (i == 0) { // 起始处 只会有 起始点(00)、起始点(30)、起始点(30) 结束点(30)
				try {
					SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

					Date startDate = sdf.parse(startTime);// 起始点
					Date startDate00 = sdf.parse(date + ":" + "00");// 起始点00

					Date startDate30 = sdf.parse(date + ":" + "30");// 起始点30

					// A start exactly on the hour gets both marks. A start from :01 to :30 gets
					// only :30. A start after :30 gets nothing for that hour.
					if (startDate00.getTime() == startDate.getTime()) {
						datelist.add(date + ":" + "00");
						datelist.add(date + ":" + "30");
					} else if (startDate30.after(startDate) || startDate30.getTime() == startDate.getTime()) {
						datelist.add(date + ":" + "30");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {// 中间每点 必定会经过两个点(00/30)
				datelist.add(date + ":" + "00");
				datelist.add(date + ":" + "30");
			}
		}
		return datelist;
	}

	/**
	 * 若该小时的30分不晚于结束时间，则再添加一个30
	 * 
	 * @param datelist
	 * @param date
	 * @param endTime
	 */
	private static void addTrailingHalfHour(ArrayList<String> datelist, String date, String endTime) {
		// Both times are parsed onto the same base day, so the comparison is on clock time only. A
		// mark equal to endTime counts as inside.
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

			Date endDate = sdf.parse(endTime);

			Date startDate30 = sdf.parse(date + ":" + "30");

			if (startDate30.before(endDate) || startDate30.getTime() == endDate.getTime()) {
				datelist.add(date + ":" + "30");
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取所有的时间段（半小时为间隔）
	 */
	public static ArrayList<String> getTimeSlots(String startTime, String endTime) {
		ArrayList<String> datelist = new ArrayList<String>();

		// A null or empty argument gives an empty list.
		if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
			String[] startTimeList = startTime.trim().split(":");
			String[] endTimeList = endTime.trim().split(":");

			int startHour = Integer.parseInt(startTimeList[0]);
			int endHour = Integer.parseInt(endTimeList[0]);
			int totalHour = endHour - startHour;

			// The branch depends on the start minute: exactly "00", 30 or less, or above 30. The
			// last hour in every branch gets :00 and then an optional :30 from
			// addTrailingHalfHour.
			if (startTimeList[1].equals("00")) {

				for (int i = 0; i <= totalHour; i++, startHour++) {
					String date = "";
					if (startHour < 10) {
						date = "0" + startHour;
					} else {
						date = String.valueOf(startHour);
					}

					if (i == totalHour) {// 末尾
						datelist.add(date + ":" + "00"); // 起始点

						addTrailingHalfHour(datelist, date, endTime);
					} else {// 中间
						datelist.add(date + ":" + "00");
						datelist.add(date + ":" + "30");
					}
				}

				return datelist;
			} else if (Integer.parseInt(startTimeList[1]) <= 30) {

				// Example: "08:20" to "10:15" gives 08:30, 09:00, 09:30, 10:00. The first hour
				// gets only :30, and 10:30 is past the end.
				for (int i = 0; i <= totalHour; i++, startHour++) {
					String date = "";
					if (startHour < 10) {
						date = "0" + startHour;
					} else {
						date = String.valueOf(startHour);
					}

					if (i == totalHour) {// 末尾
						datelist.add(date + ":" + "00");

						addTrailingHalfHour(datelist, date, endTime);
					} else {// 中间
						// The first hour skips :00 because the start minute is already past it.
						if (i != 0) {
							datelist.add(date + ":" + "00");
						}

						datelist.add(date + ":" + "30");
					}

				}

				return datelist;
			} else if (Integer.parseInt(startTimeList[1]) > 30) {
				// The slots begin at the next whole hour: "08:45" to "10:00" gives 09:00, 09:30,
				// 10:00.
				int hour = startHour + 1;
				totalHour = endHour - hour;

				for (int i = 0; i <= totalHour; i++, hour++) {
					String date = "";
					if (hour < 10) {
						date = "0" + hour;
					} else {
						date = String.valueOf(hour);
					}

					if (i == totalHour) {
						datelist.add(date + ":" + "00");
						addTrailingHalfHour(datelist, date, endTime);
					} else {
						datelist.add(date + ":" + "00");
						datelist.add(date + ":" + "30");
					}
				}

				return datelist;
			}

			return getHalfHourSlots(startTime, endTime);
		}
		return datelist;
	}

	public static String trimSeconds(String timeWithSeconds){
		try {
			// Cuts at the last ':': "10:00:00" gives "10:00". With no ':' or a null input, the
			// exception is swallowed and "" is returned.
			return timeWithSeconds.substring(0, timeWithSeconds.lastIndexOf(":"));			
		} catch (Exception e) {
			
		}
		return "";
	}
	
	/**
	 * 获取日期的日 如 08-12
	 * @param time
	 * @return
	 */
	public static String getShortDate(String time){
		try {
			// "2024-08-12" gives "08-12". Without a '-', the whole string is returned. A null
			// input gives "".
			return time.substring(time.indexOf("-") + 1, time.length());
		} catch (Exception e) {
			
		}
		return "";
	}
	
	/**
	 * 获取未来几天内的工作日（非周六日）日期
	 * @param numberOfDays
	 * @return
	 * @throws ParseException 
	 */
	public static List<Date> getWorkdaysFrom(int numberOfDays) throws ParseException{
		List<Date> dates = new ArrayList<Date>();
		Calendar calendar = Calendar.getInstance();
		Date start = calendar.getTime();
		// The range runs from now to the same time numberOfDays later, both ends included, so 0
		// yields just today. The strings are parsed back to midnight Dates.
		calendar.add(Calendar.DATE, numberOfDays);
		Date end = calendar.getTime();
		List<String> result = getDateStringsBetween(start, end);
		for(String d : result)
			if(!isWeekend(d))
				dates.add(parseDate(d));
		return dates;
	}
	
	/**
	 * 获取未来几天内的周六日期
	 * @param numberOfDays
	 * @return
	 * @throws ParseException 
	 */
	public static List<Date> getSaturdaysFrom(int numberOfDays) throws ParseException{
		List<Date> dates = new ArrayList<Date>();
		Calendar calendar = Calendar.getInstance();
		Date start = calendar.getTime();
		calendar.add(Calendar.DATE, numberOfDays);
		Date end = calendar.getTime();
		// Same range as getWorkdaysFrom, keeping only the Saturdays.
		List<String> result = getDateStringsBetween(start, end);
		for(String d : result)
			if(isSaturday(d))
				dates.add(parseDate(d));
		return dates;
	}
	
	/**
	 * 获取未来几天内的周日日期
	 * @param numberOfDays
	 * @return
	 * @throws ParseException 
	 */
	public static List<Date> getSundaysFrom(int numberOfDays) throws ParseException{
		List<Date> dates = new ArrayList<Date>();
		Calendar calendar = Calendar.getInstance();
		Date start = calendar.getTime();
		calendar.add(Calendar.DATE, numberOfDays);
		Date end = calendar.getTime();
		// Same range as getWorkdaysFrom, keeping only the Sundays.
		List<String> result = getDateStringsBetween(start, end);
		for(String d : result)
			if(isSunday(d))
				dates.add(parseDate(d));
		return dates;
	}
	
	/**
	 * 判断日期是否是周六
	 * @param dateStr
	 * @return
	 * @throws ParseException 
	 */
	public static boolean isSaturday(String dateStr) throws ParseException{
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
		Date date = sdf1.parse(dateStr);
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int w = cal.get(Calendar.DAY_OF_WEEK);
		// Calendar.SATURDAY is 7 in the DAY_OF_WEEK numbering. The string is read as "yyyy-MM-dd",
		// and a mismatch throws ParseException.
		return w == Calendar.SATURDAY;
	}
	
	/**
	 * 判断日期是否是周六
	 * @param date
	 * @return
	 */
	public static boolean isSaturday(Date date) throws ParseException{
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int w = cal.get(Calendar.DAY_OF_WEEK);
		return w == Calendar.SATURDAY;
	}
	
	/**
	 * 判断日期是否是周日
	 * @param date
	 * @return
	 */
	public static boolean isSunday(Date date) throws ParseException{
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int w = cal.get(Calendar.DAY_OF_WEEK);
		return w == Calendar.SUNDAY;
	}
	
	/**
	 * 判断日期是否是周日
	 * @param dateStr
	 * @return
	 * @throws ParseException 
	 */
	public static boolean isSunday(String dateStr) throws ParseException{
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
		Date date = sdf1.parse(dateStr);
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int w = cal.get(Calendar.DAY_OF_WEEK);
		return w == Calendar.SUNDAY;
	}
	
	/**
	 * 判断日期是否是周六日
	 * @param dateStr
	 * @return
	 * @throws ParseException 
	 */
	public static boolean isWeekend(String dateStr) throws ParseException{
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
		Date date = sdf1.parse(dateStr);
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int w = cal.get(Calendar.DAY_OF_WEEK);
		// Saturday (7) or Sunday (1). An unparsable string throws ParseException to the caller.
		return w == Calendar.SATURDAY || w == Calendar.SUNDAY;
	}
	
	/**
	 * 判断日期是否是周六日
	 * @param date
	 * @return
	 */
	public static boolean isWeekend(Date date) throws ParseException{
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int w = cal.get(Calendar.DAY_OF_WEEK);
		return w == Calendar.SATURDAY || w == Calendar.SUNDAY;
	}
	
	/**
	 * 排除周六日
	 * @param dates
	 * @return
	 * @throws ParseException
	 */
	public static List<Date> excludeWeekends(List<Date> dates) throws ParseException {
		List<Date> result = new ArrayList<Date>();
		// A null or empty input yields a new empty list. The input list itself is not modified.
		if (dates != null && dates.size() > 0) {
			for (Date date : dates) {
				if (!DateUtils2.isWeekend(date)) {
					result.add(date);
				}
			}
		}
		return result;
	}
	
	/**
	 * 过滤周六（仅保留周六日期）
	 * @param dates
	 * @return
	 * @throws ParseException
	 */
	public static List<Date> filterSaturdays(List<Date> dates) throws ParseException {
		List<Date> result = new ArrayList<Date>();
		if (dates != null && dates.size() > 0) {
			for (Date date : dates) {
				if (DateUtils2.isSaturday(date)) {
					result.add(date);
				}
			}
		}
		return result;
	}
	
	/**
	 * 过滤周日（仅保留周日日期）
	 * @param dates
	 * @return
	 * @throws ParseException
	 */
	public static List<Date> filterSundays(List<Date> dates) throws ParseException {
		List<Date> result = new ArrayList<Date>();
		if (dates != null && dates.size() > 0) {
			for (Date date : dates) {
				if (DateUtils2.isSunday(date)) {
					result.add(date);
				}
			}
		}
		return result;
	}
	
	/**
	 * 日期格式化
	 * @param dates
	 * @return
	 */
	public static List<String> formatDates(List<Date> dates) {
		List<String> result = new ArrayList<String>();
		// A null or empty input yields an empty list. Each element is written as "yyyy-MM-dd".
		if (dates != null && dates.size() > 0) {
			for (Date date : dates) {
				result.add(formatDate(date));
			}
		}
		return result;
	}
	
	/**
	 * 日期解析
	 * @param dateStrs
	 * @return
	 */
	public static List<Date> parseDates(String[] dateStrs) {
		List<Date> result = new ArrayList<Date>();
		try {
			// A null array ends in the catch and yields an empty list. Strings that fail to parse
			// add null entries, because parseDate returns null.
			if (dateStrs.length > 0) {
				for (String dateStr : dateStrs) {
					result.add(parseDate(dateStr));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 
	 * 根据月份数得到月份的天数，不指定年份时二月按29天计
	 *
	 *@param monthNum 月份数
	 *@return
	 */
	public static int getDaysInMonth(int monthNum) {
		// Year 0 makes February count as 29 days.
		return getDaysInMonth(0, monthNum);
	}

	/**
	 * 
	 * 根据月份数得到月份的天数
	 *
	 *@param yearNum 年份数
	 *@param monthNum 月份数
	 *@return
	 */
	public static int getDaysInMonth(int yearNum, int monthNum) {
		String[] array1 = new String[]{"1", "3", "5", "7", "8", "10", "12"};
		String[] array2 = new String[]{"4", "6", "9", "11"};
		//日期计数数组,将它转为列表
		List<String> dayNumList1 = Arrays.asList(array1);
		List<String> dayNumList2 = Arrays.asList(array2);
		// Months are matched as decimal strings. Any number not in either list, including values
		// outside 1 to 12, is handled as February.
		if (dayNumList1.contains(String.valueOf(monthNum))) {
			return 31;
		}
		if (dayNumList2.contains(String.valueOf(monthNum))) {
			return 30;
		}
		if (yearNum <= 0) {
			return 29;
		}
		// Gregorian rule: 2024 and 2000 give 29, and 1900 and 2023 give 28.
		if(yearNum % 4 == 0 && yearNum % 100 != 0 || yearNum % 400 == 0){
			return 29;//月份（是闰年）
		}else{
			return 28;//月份（不是闰年）
		}
	}
	
	/**
	 * 日期属性两位格式化，不足两位补零
	 *
	 *@param d
	 *@return    
	 */
	@NonNull
	public static String padTwoDigits(int d) {
		// Adds a leading zero below 10: 7 gives "07" and 12 gives "12".
		return String.format("%s%s", d < 10 ? "0" : "", d);
	}
}
