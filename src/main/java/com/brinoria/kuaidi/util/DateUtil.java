/*
 * Formats and parses date-time strings for display. Each method builds its own SimpleDateFormat on
 * every call, so no formatter object is shared between calls. The methods are independent of each
 * other. Most of them take or return the "yyyy-MM-dd HH:mm:ss" text form. Parse failures are
 * caught rather than thrown.
 */
package com.brinoria.kuaidi.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	/**
	 * 格式化当前日期 yyyy年MM月dd日 EEEE
	 */
	public static String formatCurrentDate() {
		// No Locale is passed, so the weekday name produced by EEEE comes from the default locale.
		// The 年, 月 and 日 characters are literal text in the pattern.
		SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日 EEEE");
		return df.format(new Date());
	}

	/**
	 * 计算两段时间差（返回天 / 小时）
	 */
	public static String getTimeDifference(String laterTime, String earlierTime) {
		// The difference in milliseconds. It stays 0 if either string fails to parse, which gives
		// "0 天 0 时".
		long millis = 0;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// Both strings must match the pattern. If the first one fails, the second is never
			// parsed.
			Date laterDate = df.parse(laterTime);
			Date earlierDate = df.parse(earlierTime);
			//计算相差毫秒
			millis = laterDate.getTime() - earlierDate.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Whole days come from integer division by 86,400,000 ms. Hours come from the remainder
		// divided by 3,600,000. Minutes and seconds are dropped. Example: 25 h 30 min apart is
		// 91,800,000 ms, which gives 1 day with 5,400,000 ms left over, so the result is "1 天 1
		// 时".
		return millis / (1000 * 60 * 60 * 24) + " 天 " + millis % (1000 * 60 * 60 * 24) / (1000 * 60 * 60) + " 时";
	}
	/**
	 * 根据Date类型获取 yyyy-MM-dd HH:mm:ss格式的字符串时间
	 */
	public static String formatDateTime(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(date);
	}

	/**
	 * 根据yyyy-MM-dd HH:mm:ss格式的字符串时间获取Date时间，解析失败返回null
	 */
	public static Date parseDateTime(String timeStr) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = simpleDateFormat.parse(timeStr);
		} catch (ParseException e) {
		}
		// Unlike the other parsing helpers, this one prints nothing on failure, so null is the
		// only sign that parsing failed and callers must check for it.
		return date;
	}

	/**
	 * 获取当前时间字符串（格式：yyyyMMddHHmmss）.
	 * @return String
	 */
	public static String getCompactTimestamp() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		return simpleDateFormat.format(new Date());
	}

	/**
	 * 将时间格式化为年月日时分，可以用来进行标题显示
	 * @param timeStr:2016-12-29 12:00:00
	 */
	public static String formatDateMinute(String timeStr) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date = null;
		try {
			// This pattern has no seconds field, and DateFormat.parse(String) ignores any text
			// after what the pattern consumed. So a value ending in 12:00:30 parses as 12:00, and
			// the reformat below drops the seconds.
			date = format.parse(timeStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// When parsing failed, the input is returned as given rather than as null.
		String formatTime = timeStr;
		if (date != null) {
			formatTime = format.format(date);
		}
		return formatTime;
	}

	/**
	 * 获取保存时间的格式（格式：yyyy-MM-dd HH:mm:ss）.
	 * @return String
	 */
	public static String formatDateTimeString(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(date);
	}

	/**
	 * 比较指定时间与当前时间的差值，显示相对时间，相差0秒或为将来时间显示“刚刚”
	 */
	public static String formatRelativeTime(String timeStr) {
		SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm");
		int compareValue = 0;//差多少秒
		String formatShowTimeStr = "";//格式化显示的字符串
		try {
			SimpleDateFormat pattern = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date noteTimeDate = pattern.parse(timeStr);
			formatShowTimeStr = formatTime.format(noteTimeDate);
			// Seconds elapsed from the given time to now. The value stays 0 when parsing fails,
			// and together with the empty display text that yields "刚刚 ".
			compareValue = (int) ((System.currentTimeMillis() - noteTimeDate.getTime()) / 1000);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The buckets use a 30-day month and a 360-day year. Example: 3,700 s falls in the hour
		// bucket and gives "1小时前 " followed by the HH:mm of the given time.
		if (compareValue <= 0){
			// Times in the future give a negative difference and also land here.
			return "刚刚 " + formatShowTimeStr;
		}else if (compareValue > 0 && compareValue < 60) {
			return compareValue + "秒前 " + formatShowTimeStr;
		} else if (compareValue >= 60 && compareValue < 60 * 60) {
			return Math.max(compareValue / 60, 1) + "分钟前 " + formatShowTimeStr;
		} else if (compareValue >= 60 * 60 && compareValue < 60 * 60 * 24) {
			return compareValue / (60 * 60) + "小时前 " + formatShowTimeStr;
		} else if (compareValue >= 60 * 60 * 24 && compareValue < 60 * 60 * 24 * 30) {
			return compareValue / (60 * 60 * 24) + "天前 " + formatShowTimeStr;
		} else if (compareValue >= 60 * 60 * 24 * 30 && compareValue < 60 * 60 * 24 * 30 * 12) {
			return compareValue / (60 * 60 * 24 * 30) + "月前 " + formatShowTimeStr;
		} else {
			return compareValue / (60 * 60 * 24 * 30 * 12) + "年前 " + formatShowTimeStr;
		}
	}
}
