// stubs/: stand-in for Baidu's map and search SDK, a hosted service that can't be had here; it lets the app's code run.
package com.baidu.mapapi.map;

/**
 * 百度地图 SDK 的替身：由资源 id 得到标记图标。
 */
public class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
