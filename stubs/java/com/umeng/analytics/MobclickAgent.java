// stubs/: stand-in for Umeng analytics, a hosted service that can't be had here; it records nothing.
package com.umeng.analytics;

import android.content.Context;

/**
 * 友盟统计 SDK 的替身（真 SDK 需要友盟的服务）：什么也不记录。
 */
public class MobclickAgent {

	private MobclickAgent() {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void openActivityDurationTrack(boolean track) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	/**
	 * Empty, like every method here, whereas the Umeng SDK records and reports session and page
	 * events.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String pageName) {
	}

	public static void onPageEnd(String pageName) {
	}

	public static void onKillProcess(Context context) {
	}
}
