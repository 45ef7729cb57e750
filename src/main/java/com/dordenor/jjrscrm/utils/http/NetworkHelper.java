/*
 * Reports whether the active connection is mobile data. It returns false when there is no
 * connectivity service, no active network, or the network is not connected.
 */
package com.dordenor.jjrscrm.utils.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkHelper {

	/** 当前活动网络是否为移动数据（非 WiFi） */
	public static boolean isMobileDataConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A connected Wi-Fi or any other non-mobile type also gives false.
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_MOBILE;
	}
}
