// stubs/: stand-in for Baidu's map and search SDK, a hosted service that can't be had here; it lets the app's code run.
package com.baidu.mapapi;

import android.content.Context;

/**
 * 百度地图 SDK 的替身（真 SDK 需要百度的服务，这里无法使用）：初始化什么也不做。
 */
public class SDKInitializer {

	private SDKInitializer() {
	}

	/**
	 * The real call must run before any map view is created.
	 */
	public static void initialize(Context context) {
	}
}
