// stubs/: stand-in for Baidu's location SDK, a hosted service that can't be had here; it lets the app's code run.
package com.baidu.location;

/**
 * 百度定位 SDK 的替身：一次定位的结果（纬度、经度、城市）。
 */
public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final String city;

	public BDLocation(double latitude, double longitude, String city) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}
}
