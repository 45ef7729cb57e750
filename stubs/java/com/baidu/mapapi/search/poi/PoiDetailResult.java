// stubs/: stand-in for Baidu's map and search SDK, a hosted service that can't be had here; it lets the app's code run.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * 百度地图检索 SDK 的替身：地点详情的结果（替身从不产生）。
 */
public class PoiDetailResult extends SearchResult {
}
