// stubs/: stand-in for Baidu's map and search SDK, a hosted service that can't be had here; it lets the app's code run.
package com.baidu.mapapi.map;

/**
 * 百度地图 SDK 的替身：覆盖物的选项，由 BaiduMap.addOverlay 变成覆盖物。
 */
public abstract class OverlayOptions {

	abstract Overlay createOverlay();
}
