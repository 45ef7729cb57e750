// stubs/: stand-in for ShareSDK and its OnekeyShare (sharing), a hosted service that can't be had here; it lets the app's code run.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * ShareSDK 的替身：分享结果的监听。
 */
public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
