package com.zennovex.school.common;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	/** Server times and request times: 2026-09-01 09:00:00. */
	public static final DateFormat yymmddhhmmss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/** Compact form of the rate query: 20260901090000. */
	public static final DateFormat yymmddhhmmss1 = new SimpleDateFormat("yyyyMMddHHmmss");
	/** Message times: 09-01 09:00. */
	public static final DateFormat mmddhhmm = new SimpleDateFormat("MM-dd HH:mm");
	private static final DateFormat yymmdd = new SimpleDateFormat("yyyy-MM-dd");

	/** How long ago: 刚刚, N分钟前, N小时前, N天前 within a week, else the day. */
	public static String format_1(Date date) {
		if (date == null) {
			return "";
		}
		long diff = (System.currentTimeMillis() - date.getTime()) / 1000;
		if (diff < 60) {
			return "刚刚";
		} else if (diff < 3600) {
			return diff / 60 + "分钟前";
		} else if (diff < 86400) {
			return diff / 3600 + "小时前";
		} else if (diff < 7 * 86400) {
			return diff / 86400 + "天前";
		}
		synchronized (yymmdd) {
			return yymmdd.format(date);
		}
	}

	/** format_1 of a server time; text that is not one is shown as it is. */
	public static String format_1(String time) {
		Date date = parse(time);
		return date == null ? (time == null ? "" : time) : format_1(date);
	}

	/** The day of a server time; text that is not one is shown as it is. */
	public static String format_2(String time) {
		Date date = parse(time);
		if (date == null) {
			return time == null ? "" : time;
		}
		synchronized (yymmdd) {
			return yymmdd.format(date);
		}
	}

	private static Date parse(String time) {
		if (time == null) {
			return null;
		}
		try {
			synchronized (yymmddhhmmss) {
				return yymmddhhmmss.parse(time);
			}
		} catch (ParseException e) {
			return null;
		}
	}
}
