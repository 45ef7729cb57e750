// stubs/: stand-in for Baidu's location SDK, a hosted service that can't be had here; it lets the app's code run.
package com.baidu.location;

/**
 * 百度定位 SDK 的替身：定位参数。替身只记录，不影响结果。
 */
public class LocationClientOption {

	private String coorType = "gcj02";
	private boolean needAddress;
	private boolean openGps;
	private int scanSpan;
	private LocationMode locationMode;

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setLocationMode(LocationMode locationMode) {
		this.locationMode = locationMode;
	}

	/**
	 * Only Battery_Saving exists here; the real enum also has high-accuracy and device-sensor
	 * modes.
	 */
	public enum LocationMode {
		Battery_Saving
	}
}
