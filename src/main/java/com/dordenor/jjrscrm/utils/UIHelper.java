/*
 * Converts between dp and pixels and reads the screen and status-bar sizes from the context's
 * resources. Each call reads the current display metrics, so the values follow configuration
 * changes such as rotation.
 */
package com.dordenor.jjrscrm.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 界面尺寸工具
 */
public class UIHelper {

	/** dp → px（四舍五入） */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds positive values: 11 dp at density 1.5 gives 16.5 +
		// 0.5, which is 17 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/** 屏幕宽度（px） */
	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	/** 屏幕高度（px） */
	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	/** 状态栏高度（px），取系统资源 status_bar_height，取不到时为 0 */
	public static int getStatusBarHeight(Context context) {
		// getIdentifier returns 0 when the system has no such dimension.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			return context.getResources().getDimensionPixelSize(resourceId);
		}
		return 0;
	}
}
