// stubs/: stand-in for Baidu's map and search SDK, a hosted service that can't be had here; it lets the app's code run.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/**
 * 百度地图检索 SDK 的替身：一个地点（名称和位置）。
 */
public class PoiInfo {

	public String name;
	public LatLng location;
}
