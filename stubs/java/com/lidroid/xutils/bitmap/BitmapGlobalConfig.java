// stubs/: part of the small working replacement of xUtils 2 (no registry serves it), written from the app's callers.
package com.lidroid.xutils.bitmap;

import android.content.Context;

import java.io.File;

/**
 * xUtils 2 替代：BitmapUtils 的全局设置（磁盘缓存目录和大小）。
 */
public class BitmapGlobalConfig {

	private final String diskCachePath;
	private long diskCacheSize = 50L * 1024 * 1024;

	/** diskCachePath 为空时使用应用缓存目录下的 xBitmapCache */
	public BitmapGlobalConfig(Context context, String diskCachePath) {
		if (diskCachePath == null || diskCachePath.length() == 0) {
			diskCachePath = new File(context.getCacheDir(), "xBitmapCache").getAbsolutePath();
		}
		this.diskCachePath = diskCachePath;
	}

	public void setDiskCacheSize(int diskCacheSize) {
		this.diskCacheSize = diskCacheSize;
	}

	public String getDiskCachePath() {
		return diskCachePath;
	}

	public long getDiskCacheSize() {
		return diskCacheSize;
	}
}
