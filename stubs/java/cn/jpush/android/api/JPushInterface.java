// stubs/: stand-in for the JPush SDK (push messages), a hosted service that can't be had here; it lets the app's code run.
package cn.jpush.android.api;

import android.content.Context;

/**
 * 极光推送 JPush SDK 的替身（真 SDK 需要极光的推送服务）：初始化什么也不做，不会收到推送。
 */
public class JPushInterface {

	private JPushInterface() {
	}

	public static void setDebugMode(boolean debug) {
	}

	/**
	 * The real init starts the push service and registers the device.
	 */
	public static void init(Context context) {
	}
}
