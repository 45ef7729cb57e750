// stubs/: stand-in for ShareSDK and its OnekeyShare (sharing), a hosted service that can't be had here; it lets the app's code run.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

/**
 * ShareSDK 一键分享的替身：分享前按平台修改内容的回调。
 */
public interface ShareContentCustomizeCallback {

	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
