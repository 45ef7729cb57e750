// stubs/: stand-in for Baidu's map and search SDK, a hosted service that can't be had here; it lets the app's code run.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度地图 SDK 的替身：记录地图上的覆盖物（标记）、地图状态和标记点击监听，不做绘制。
 */
public class BaiduMap {

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private MapStatusUpdate mapStatus;
	private boolean myLocationEnabled;
	private OnMarkerClickListener onMarkerClickListener;

	BaiduMap() {
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlays.add(overlay);
		return overlay;
	}

	public void clear() {
		overlays.clear();
	}

	/** 地图上显示的标记，按加入的顺序 */
	public List<Marker> getMarkers() {
		List<Marker> markers = new ArrayList<Marker>();
		for (Overlay overlay : overlays) {
			if (overlay instanceof Marker) {
				markers.add((Marker) overlay);
			}
		}
		return markers;
	}

	public void setMapStatus(MapStatusUpdate update) {
		this.mapStatus = update;
	}

	public void setMyLocationEnabled(boolean enabled) {
		this.myLocationEnabled = enabled;
	}

	/**
	 * Stored only; nothing here calls it, whereas the real map calls it when a marker is tapped.
	 */
	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		this.onMarkerClickListener = listener;
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}
}
