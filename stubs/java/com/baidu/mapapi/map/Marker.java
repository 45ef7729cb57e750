// stubs/: stand-in for Baidu's map and search SDK, a hosted service that can't be had here; it lets the app's code run.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * 百度地图 SDK 的替身：地图上的标记。
 */
public class Marker extends Overlay {

	private final LatLng position;
	private final BitmapDescriptor icon;
	private final String title;
	private final int zIndex;

	Marker(LatLng position, BitmapDescriptor icon, String title, int zIndex) {
		this.position = position;
		this.icon = icon;
		this.title = title;
		this.zIndex = zIndex;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}
}
