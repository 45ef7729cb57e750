// stubs/: stand-in for Baidu's location SDK, a hosted service that can't be had here; it lets the app's code run.
package com.baidu.location;

/**
 * 百度定位 SDK 的替身：定位结果的监听。
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
