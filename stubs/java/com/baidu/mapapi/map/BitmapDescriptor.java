// stubs/: stand-in for Baidu's map and search SDK, a hosted service that can't be had here; it lets the app's code run.
package com.baidu.mapapi.map;

/**
 * 百度地图 SDK 的替身：标记图标（记录资源 id）。
 */
public class BitmapDescriptor {

	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
