// stubs/: stand-in for Baidu's location SDK, a hosted service that can't be had here; it lets the app's code run.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度定位 SDK 的替身（真 SDK 需要百度的定位服务）。start() 之后在主线程向已注册的监听报告一次位置；
 * 位置和城市取自 Java 系统属性 jjrscrm.location.lat / jjrscrm.location.lng / jjrscrm.location.city
 * （默认 31.23 / 121.47 / 上海），测试可改。每次 start() 报告一次；报告前 stop() 则不报告。
 */
public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	private int generation;

	public LocationClient(Context context) {
	}

	/**
	 * The option is kept but never read: one report per start() here, while the real client
	 * repeats its reports when scanSpan is 1000 ms or more.
	 */
	public void setLocOption(LocationClientOption option) {
		if (option != null) {
			this.option = option;
		}
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void start() {
		started = true;
		final int current = generation;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!started || current != generation) {
					return;
				}
				BDLocation location = new BDLocation(
						doubleProperty("jjrscrm.location.lat", 31.23),
						doubleProperty("jjrscrm.location.lng", 121.47),
						System.getProperty("jjrscrm.location.city", "上海"));
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
		generation++;
	}

	private static double doubleProperty(String key, double def) {
		try {
			return Double.parseDouble(System.getProperty(key, String.valueOf(def)));
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
