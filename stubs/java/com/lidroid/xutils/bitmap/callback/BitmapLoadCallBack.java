// stubs/: part of the small working replacement of xUtils 2 (no registry serves it), written from the app's callers.
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

/**
 * xUtils 2 替代：图片加载结果，在主线程调用。
 */
public abstract class BitmapLoadCallBack<T extends View> {

	/**
	 * Only these two abstract callbacks exist. The xUtils 2 class also offers hooks such as
	 * onLoadStarted and onLoading.
	 */
	public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
			BitmapLoadFrom from);

	public abstract void onLoadFailed(T container, String uri, Drawable drawable);
}
