/*
 * Static helpers that format epoch milliseconds, reformat or compare date strings, measure the
 * time from now to a date string, and spell out a duration in Chinese units. Each method builds
 * its own SimpleDateFormat on every call, so no formatter is shared between calls or threads.
 * Parse failures do not throw: they give "", 0 or the default result.
 */
package com.zenmelia.yuetaovip.util;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/**
	 * Time format
	 * 
	 * @param timeLong
	 * @param pattern
	 * @return "" if the time is not legal
	 */
	public static String format(long timeLong, String pattern) {
		String result = "";
		// A negative time or an empty pattern yields "". Zero is accepted and formats the epoch
		// start.
		if (timeLong >= 0 && !TextUtils.isEmpty(pattern)) {
			SimpleDateFormat format = new SimpleDateFormat(pattern,
					Locale.CHINA);
			Date dt = new Date(timeLong);
			result = format.format(dt);
		}
		return result;
	}
	

	public static String format(String time, String timePaten, String pattern) {
		String result = "";
		if (TextUtils.isEmpty(time) || TextUtils.isEmpty(pattern)) {
			return result;
		}
		// The input is parsed with timePaten and written out with pattern. A parse failure prints
		// the stack trace and returns "".
		SimpleDateFormat format = new SimpleDateFormat(timePaten, Locale.CHINA);
		SimpleDateFormat format1 = new SimpleDateFormat(pattern, Locale.CHINA);
		Date d;
		try {
			d = format.parse(time);
			result = format1.format(d);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}


	/**
	 * get time from now to the point
	 * 
	 * @param time
	 * @return
	 */
	public static long getIntervalTime(String time, String pattern) {
		// Parsed with Locale.ENGLISH, unlike the other methods. The result is positive when the
		// date lies ahead, so a date one hour ahead gives about 3600000. A parse failure gives 0,
		// the same as now.
		DateFormat mixDayFormat = new SimpleDateFormat(pattern, Locale.ENGLISH);
		Date record;
		long result = 0;
		try {
			record = mixDayFormat.parse(time);
			Date cur = new Date();
			result = record.getTime() - cur.getTime();

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return result;

	}

	/**
	 * convert
	 *
	 * @param timeNum
	 * @return
	 */
	public static String calculateTimeBySec(long timeNum) {
		String result = null;
		if (timeNum < 0) {
			return result;
		}
		long oneDay = 86400000L;
		long oneHour = 3600000L;
		long oneMinute = 60000L;
		// Each unit takes what is left after the larger ones. For 90061000 ms, 1 day leaves
		// 3661000, 1 hour leaves 61000 and 1 minute leaves 1000, giving "1天1小时1分1秒".
		int day = (int) (timeNum / oneDay);
		int hour = (int) ((timeNum - day * oneDay) / oneHour);
		int minute = (int) ((timeNum - day * oneDay - hour * oneHour) / oneMinute);
		int second = (int) ((timeNum - day * oneDay - hour * oneHour - minute
				* oneMinute) / 1000);
		// Leading units of zero are dropped but inner zeros are kept, so 65000 gives "1分5秒" and
		// 3605000 gives "1小时0分5秒". Any leftover below one second is cut off.
		if (day < 1) {
			if (hour < 1) {
				if (minute < 1) {
					result = second + "秒";
				} else {
					result = minute + "分" + second + "秒";
				}

			} else {
				result = hour + "小时" + minute + "分" + second + "秒";
			}
		} else {
			result = day + "天" + hour + "小时" + minute + "分" + second
					+ "秒";
		}
		return result;
	}

	public static int compareDates(String date1, String format1, String date2,
			String format2) {
		// Returns 1 when date1 is later and -1 when it is earlier. It returns 0 for equal dates,
		// any empty argument or any parse error.
		int result = 0;
		if (TextUtils.isEmpty(date1) || TextUtils.isEmpty(date2)
				|| TextUtils.isEmpty(format1) || TextUtils.isEmpty(format2)) {
			return result;
		}
		try {
			SimpleDateFormat sdf1 = new SimpleDateFormat(format1, Locale.CHINA);
			SimpleDateFormat sdf2 = new SimpleDateFormat(format2, Locale.CHINA);
			Date d1 = sdf1.parse(date1);
			Date d2 = sdf2.parse(date2);
			if (d1.after(d2)) {
				result = 1;

			} else if (d1.before(d2)) {
				result = -1;
			}

		} catch (Exception e) {
		}
		return result;
	}
}
