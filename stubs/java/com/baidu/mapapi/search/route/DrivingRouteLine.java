// stubs/: stand-in for Baidu's map and search SDK, a hosted service that can't be had here; it lets the app's code run.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度地图检索 SDK 的替身：一条驾车路线，由若干步组成。
 */
public class DrivingRouteLine {

	private final List<DrivingStep> steps = new ArrayList<DrivingStep>();

	DrivingRouteLine() {
	}

	public List<DrivingStep> getAllStep() {
		return steps;
	}

	/** 路线的一步：说明文字和经过的点（第一个为起点，最后一个为终点） */
	public static class DrivingStep {

		private final String instructions;
		private final List<LatLng> wayPoints = new ArrayList<LatLng>();

		DrivingStep(LatLng entrance, LatLng exit, String instructions) {
			this.instructions = instructions;
			wayPoints.add(entrance);
			wayPoints.add(exit);
		}

		public String getInstructions() {
			return instructions;
		}

		public List<LatLng> getWayPoints() {
			return wayPoints;
		}
	}
}
