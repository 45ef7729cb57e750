/*
 * Stateless helpers for checking and formatting strings, numbers and dates. The regular
 * expressions are compiled once and shared. getTimeDay combines them: it tries a leading
 * year-month-day first, then a digits-only millisecond timestamp through getDays, and otherwise
 * returns the input unchanged. Date output uses the device's default time zone.
 */
package com.dordenor.jjrscrm.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串、数字与日期的格式化和校验
 */
public class StringUtil {

	/** 11 位手机号：1 开头的 11 位数字 */
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
	/** 纯数字（最多 9 位，保证 Integer.parseInt 不会溢出） */
	private static final Pattern NUMERIC = Pattern.compile("^\\d{1,9}$");
	/** 日期前缀：年-月-日（分隔符可为 - / . 或 年月） */
	private static final Pattern DATE = Pattern.compile("^\\s*(\\d{4})\\s*[-/.年]\\s*(\\d{1,2})\\s*[-/.月]\\s*(\\d{1,2})");
	/** 纯数字时间戳 */
	private static final Pattern EPOCH = Pattern.compile("^\\s*\\d+\\s*$");

	/** 列表为 null 或没有元素 */
	public static boolean isEmptyList(List<?> list) {
		return list == null || list.isEmpty();
	}

	/** 字符串为 null、空白或 "null" */
	public static boolean isNull(String str) {
		// The "null" comparison ignores case, so " NULL " also counts as empty.
		return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
	}

	/** 是否为 11 位手机号码 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && MOBILE.matcher(mobiles.trim()).matches();
	}

	/** 是否为纯数字（整数，不含小数点和符号） */
	public static boolean isNumeric(String str) {
		return str != null && NUMERIC.matcher(str).matches();
	}

	/** 保留两位小数，如 12.5 → "12.50" */
	public static String toTwoDec(double d) {
		// US symbols force '.' as the separator on any device locale; rounding is DecimalFormat's
		// default HALF_EVEN.
		DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
		return df.format(d);
	}

	/** 两位数字，不足补 0，如 9 → "09" */
	public static String toTwoNum(int i) {
		return String.format(Locale.US, "%02d", i);
	}

	/** 时间戳（毫秒）→ 日期 yyyy-MM-dd */
	public static String getDays(long time) {
		// new Date(time) is shown in the device's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
	}

	/** 时间戳（毫秒）→ 时间 yyyy-MM-dd HH:mm */
	public static String getTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
	}

	/**
	 * 时间文字 → 日期 yyyy-MM-dd（前 7 位为月份 yyyy-MM）。
	 * 接受 "yyyy-MM-dd HH:mm:ss"、"yyyy/M/d ..." 等以日期开头的文字以及毫秒时间戳；
	 * null 或空返回 ""，无法识别时原样返回。
	 */
	public static String getTimeDay(String time) {
		if (time == null || time.trim().length() == 0) {
			return "";
		}
		Matcher m = DATE.matcher(time);
		// Month and day are padded but not range-checked: "2015/3/7" becomes "2015-03-07", and
		// "2015-13-40" passes through as "2015-13-40".
		if (m.find()) {
			return m.group(1) + "-" + toTwoNum(Integer.parseInt(m.group(2))) + "-"
					+ toTwoNum(Integer.parseInt(m.group(3)));
		}
		// Digits without separators, such as "20150307", miss the date pattern and reach this
		// branch, where they are read as milliseconds.
		if (EPOCH.matcher(time).matches()) {
			try {
				return getDays(Long.parseLong(time.trim()));
			} catch (NumberFormatException e) {
				// 超出 long 范围，原样返回
			}
		}
		return time;
	}
}
