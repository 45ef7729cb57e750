/*
 * Helpers around push setup. They read the app's versionName and the JPUSH_APPKEY manifest
 * meta-data, each returning a fallback instead of throwing when the lookup fails. They also turn a
 * user's alert-style choice into Notification.DEFAULT_* bits and save them in the default
 * preferences through SpfHelper under KEY_PUSH_STYLE, where other code can read them back with an
 * Integer default.
 */
package com.dordenor.jjrscrm.jpush;

import android.app.Notification;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dordenor.jjrscrm.utils.SpfHelper;

/**
 * 推送相关工具
 */
public class JpushUtil {
	/** 推送通知提示方式（Notification.DEFAULT_* 组合）的保存键 */
	public static final String KEY_PUSH_STYLE = "pushstyle";
	/**
	 * Name of the manifest meta-data entry read by getAppKey.
	 */
	private static final String KEY_APP_KEY = "JPUSH_APPKEY";

	/** 应用的 versionName，取不到时为 "" */
	public static String GetVersion(Context context) {
		try {
			// Flag 0 asks for no extra package data; only versionName is used.
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName == null ? "" : info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** 清单 meta-data 中的 JPUSH_APPKEY，没有时为 null */
	public static String getAppKey(Context context) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			if (metaData == null) {
				return null;
			}
			// Manifest meta-data can hold a number instead of a String, so the value is read as
			// Object and converted with toString.
			Object value = metaData.get(KEY_APP_KEY);
			return value == null ? null : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * 设置推送通知的提示方式并保存。
	 * flag：0 声音+振动，1 仅振动，2 仅声音，3 静音。
	 */
	public static void setStyleBasic(Context context, int flag) {
		int defaults;
		// Flag 0 and any unknown flag, for example 7, fall to the default branch: sound plus
		// vibration.
		switch (flag) {
		case 1:
			defaults = Notification.DEFAULT_VIBRATE;
			break;
		case 2:
			defaults = Notification.DEFAULT_SOUND;
			break;
		case 3:
			// No DEFAULT_* bits means neither default sound nor default vibration.
			defaults = 0;
			break;
		default:
			defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
			break;
		}
		// Saved as an Integer, so SpfHelper stores it with putInt.
		SpfHelper.setParam(context, KEY_PUSH_STYLE, defaults);
	}
}
