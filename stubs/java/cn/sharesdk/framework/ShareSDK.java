// stubs/: stand-in for ShareSDK and its OnekeyShare (sharing), a hosted service that can't be had here; it lets the app's code run.
package cn.sharesdk.framework;

import android.content.Context;

/**
 * ShareSDK 的替身（真 SDK 需要 ShareSDK 和各社交平台的服务）：初始化什么也不做。
 */
public class ShareSDK {

	private ShareSDK() {
	}

	public static void initSDK(Context context) {
	}
}
