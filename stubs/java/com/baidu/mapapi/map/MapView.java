// stubs/: stand-in for Baidu's map and search SDK, a hosted service that can't be had here; it lets the app's code run.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 百度地图 SDK 的替身：一个不画地图的普通 View，持有一个 BaiduMap（记录覆盖物和地图状态）。
 */
public class MapView extends View {

	private final BaiduMap map = new BaiduMap();

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.clear();
	}
}
