// stubs/: stand-in for Baidu's map and search SDK, a hosted service that can't be had here; it lets the app's code run.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Locale;

/**
 * 百度地图检索 SDK 的替身。没有路网数据：驾车路线为从起点到终点的直线，等分为三步，
 * 说明文字由两点的坐标、方向和距离生成；起点或终点缺失、或两点相距不足 30 米时回答“未找到”。
 * 结果在主线程交给监听。
 */
public class RoutePlanSearch {

	private static final String[] DIRECTIONS = { "北", "东北", "东", "东南", "南", "西南", "西", "西北" };

	private OnGetRoutePlanResultListener listener;
	private boolean destroyed;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		if (destroyed || option == null) {
			return false;
		}
		final DrivingRouteResult result = new DrivingRouteResult();
		if (option.from == null || option.to == null || option.from.location == null || option.to.location == null
				|| distance(option.from.location, option.to.location) < 30) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.getRouteLines().add(straightLine(option.from.location, option.to.location));
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onGetDrivingRouteResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		destroyed = true;
		listener = null;
	}

	/** 直线路线，等分为三步 */
	private static DrivingRouteLine straightLine(LatLng start, LatLng end) {
		DrivingRouteLine line = new DrivingRouteLine();
		int count = 3;
		String direction = direction(start, end);
		LatLng from = start;
		for (int i = 1; i <= count; i++) {
			LatLng to = i == count ? end : new LatLng(start.latitude + (end.latitude - start.latitude) * i / count,
					start.longitude + (end.longitude - start.longitude) * i / count);
			StringBuilder text = new StringBuilder();
			text.append(i == 1 ? "从起点" + format(start) + "出发，" : "继续");
			text.append("向").append(direction).append("行驶").append(Math.round(distance(from, to))).append("米");
			if (i == count) {
				text.append("，到达终点").append(format(end));
			}
			line.getAllStep().add(new DrivingRouteLine.DrivingStep(from, to, text.toString()));
			from = to;
		}
		return line;
	}

	private static String format(LatLng p) {
		return String.format(Locale.US, "(%.5f, %.5f)", p.latitude, p.longitude);
	}

	/** 两点间的球面距离（米） */
	private static double distance(LatLng a, LatLng b) {
		double lat1 = Math.toRadians(a.latitude), lat2 = Math.toRadians(b.latitude);
		double dLat = lat2 - lat1, dLng = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	private static String direction(LatLng a, LatLng b) {
		double dy = b.latitude - a.latitude;
		double dx = (b.longitude - a.longitude) * Math.cos(Math.toRadians((a.latitude + b.latitude) / 2));
		double degrees = (Math.toDegrees(Math.atan2(dx, dy)) + 360) % 360;
		return DIRECTIONS[(int) Math.round(degrees / 45) % 8];
	}
}
