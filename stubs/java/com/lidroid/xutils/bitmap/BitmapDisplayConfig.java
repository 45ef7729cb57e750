// stubs/: part of the small working replacement of xUtils 2 (no registry serves it), written from the app's callers.
package com.lidroid.xutils.bitmap;

import android.graphics.drawable.Drawable;

/**
 * xUtils 2 替代：一次显示的设置（加载中显示的图）。
 */
public class BitmapDisplayConfig {

	/**
	 * Only the loading drawable is kept. The xUtils 2 class also holds a failure drawable, a
	 * bitmap size and an animation.
	 */
	private Drawable loadingDrawable;

	public void setLoadingDrawable(Drawable loadingDrawable) {
		this.loadingDrawable = loadingDrawable;
	}

	public Drawable getLoadingDrawable() {
		return loadingDrawable;
	}
}
