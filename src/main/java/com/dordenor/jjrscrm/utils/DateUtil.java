/*
 * Formats the current moment as minute-precision text in the device's default time zone.
 */
package com.dordenor.jjrscrm.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {

	/** 当前时间文字（列表“最后更新”时间），格式 yyyy-MM-dd HH:mm */
	public static String getCurDateStr() {
		// Creates a new formatter on each call, because SimpleDateFormat must not be shared
		// between threads.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
	}
}
