// stubs/: stand-in for ShareSDK and its OnekeyShare (sharing), a hosted service that can't be had here; it lets the app's code run.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * ShareSDK 一键分享的替身（真的分享需要各社交平台的服务）。show() 不显示界面：
 * 在主线程把设置的内容交给 ShareContentCustomizeCallback，再向 PlatformActionListener 报告一次成功的分享，
 * 平台为 "ShareStandIn"。
 */
public class OnekeyShare {

	/** 分享动作，与 ShareSDK 的 Platform.ACTION_SHARE 相同 */
	private static final int ACTION_SHARE = 9;
	private static final String PLATFORM_NAME = "ShareStandIn";

	private String title;
	private String titleUrl;
	private String text;
	private String url;
	private String imageUrl;
	private String comment;
	private String site;
	private String siteUrl;
	private String venueDescription;
	private int notificationIcon;
	private String notificationTitle;
	private boolean dialogMode;
	private boolean ssoDisabled;
	private PlatformActionListener callback;
	private ShareContentCustomizeCallback customizeCallback;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void setVenueDescription(String venueDescription) {
		this.venueDescription = venueDescription;
	}

	public void setNotification(int icon, String title) {
		this.notificationIcon = icon;
		this.notificationTitle = title;
	}

	public void setDialogMode() {
		this.dialogMode = true;
	}

	public void disableSSOWhenAuthorize() {
		this.ssoDisabled = true;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback customizeCallback) {
		this.customizeCallback = customizeCallback;
	}

	/**
	 * Only title, text, url and imageUrl reach the params; titleUrl, comment, site and the other
	 * settings are kept but never read, while the real OnekeyShare uses them, and onError and
	 * onCancel are never called.
	 */
	public void show(Context context) {
		final Platform platform = new Platform(PLATFORM_NAME);
		final Platform.ShareParams params = new Platform.ShareParams(title, text, url, imageUrl);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (customizeCallback != null) {
					customizeCallback.onShare(platform, params);
				}
				if (callback != null) {
					callback.onComplete(platform, ACTION_SHARE, new HashMap<String, Object>());
				}
			}
		});
	}
}
