// stubs/: stand-in for Baidu's map and search SDK, a hosted service that can't be had here; it lets the app's code run.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * 百度地图检索 SDK 的替身。没有地点数据：周边检索由参数算出三个地点，名为关键字加序号（“医院1”…），
 * 在中心的北、东南、西南方向，距中心半径的一半；半径不大于 0 时回答“未找到”（RESULT_NOT_FOUND）。
 * 结果在主线程交给监听。
 */
public class PoiSearch {

	private OnGetPoiSearchResultListener listener;
	private boolean destroyed;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/** 参数不全（无中心或关键字）或已销毁时返回 false，否则稍后回答 */
	public boolean searchNearby(PoiNearbySearchOption option) {
		if (destroyed || option == null || option.location == null || option.keyword == null) {
			return false;
		}
		final PoiResult result = new PoiResult();
		if (option.radius <= 0) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		}
		for (int i = 0; i < 3 && option.radius > 0; i++) {
			double angle = Math.toRadians(i * 120), meters = option.radius / 2.0;
			PoiInfo poi = new PoiInfo();
			poi.name = option.keyword + (i + 1);
			poi.location = new LatLng(option.location.latitude + meters * Math.cos(angle) / 111320,
					option.location.longitude + meters * Math.sin(angle)
							/ (111320 * Math.cos(Math.toRadians(option.location.latitude))));
			result.getAllPoi().add(poi);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		destroyed = true;
		listener = null;
	}
}
