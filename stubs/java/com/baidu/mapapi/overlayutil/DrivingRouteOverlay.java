// stubs/: stand-in for Baidu's map and search SDK, a hosted service that can't be had here; it lets the app's code run.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度地图 SDK 示例 overlayutil 的替身：把一条驾车路线的起点、各步起点和终点作为标记加到地图上，
 * 并把地图移到能看到整条路线的位置。
 */
public class DrivingRouteOverlay implements BaiduMap.OnMarkerClickListener {

	private final BaiduMap baiduMap;
	private DrivingRouteLine routeLine;

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		this.baiduMap = baiduMap;
	}

	public void setData(DrivingRouteLine routeLine) {
		this.routeLine = routeLine;
	}

	public void addToMap() {
		List<LatLng> points = points();
		for (int i = 0; i < points.size(); i++) {
			String title = i == 0 ? "起点" : i == points.size() - 1 ? "终点" : "第" + i + "步";
			baiduMap.addOverlay(new MarkerOptions().position(points.get(i)).title(title).zIndex(10));
		}
	}

	/** 地图中心移到路线中点，缩放级别按路线的经纬度跨度计算 */
	public void zoomToSpan() {
		List<LatLng> points = points();
		if (points.isEmpty()) {
			return;
		}
		double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
		for (LatLng p : points) {
			minLat = Math.min(minLat, p.latitude);
			maxLat = Math.max(maxLat, p.latitude);
			minLng = Math.min(minLng, p.longitude);
			maxLng = Math.max(maxLng, p.longitude);
		}
		double span = Math.max(Math.max(maxLat - minLat, maxLng - minLng), 1e-4);
		float zoom = (float) Math.max(3, Math.min(19, Math.floor(Math.log(360 / span) / Math.log(2))));
		LatLng center = new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2);
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(center, zoom));
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}

	/** 路线经过的点：各步的起点，再加最后一步的终点 */
	private List<LatLng> points() {
		List<LatLng> points = new ArrayList<LatLng>();
		if (routeLine == null) {
			return points;
		}
		List<DrivingRouteLine.DrivingStep> steps = routeLine.getAllStep();
		for (DrivingRouteLine.DrivingStep step : steps) {
			points.add(step.getWayPoints().get(0));
		}
		if (!steps.isEmpty()) {
			List<LatLng> last = steps.get(steps.size() - 1).getWayPoints();
			points.add(last.get(last.size() - 1));
		}
		return points;
	}
}
