/*
 * Logs every uncaught exception with the thread name and package name, then passes it on to the
 * handler that was the default when this instance was built. Building an instance does not install
 * it; the caller must pass it to Thread.setDefaultUncaughtExceptionHandler afterwards.
 */
package com.dordenor.jjrscrm.utils;

import android.content.Context;
import android.util.Log;

/**
 * 全局未捕获异常处理：记录日志后交给原来的处理器
 */
public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "DefaultExceptionHandler";

	private final Context context;
	private final Thread.UncaughtExceptionHandler previous;

	public DefaultExceptionHandler(Context context) {
		// Keeps only the application context, so the handler never holds on to an Activity.
		this.context = context == null ? null : context.getApplicationContext();
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// 重复设置时不形成链：沿用上一个本类实例保存的原处理器
		if (current instanceof DefaultExceptionHandler) {
			// If an instance of this class is already installed, the handler it wrapped is taken
			// instead, so installing twice never logs the same crash twice.
			current = ((DefaultExceptionHandler) current).previous;
		}
		this.previous = current;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		String where = context == null ? "" : " (" + context.getPackageName() + ")";
		Log.e(TAG, "uncaught exception in thread " + thread.getName() + where, ex);
		// When no earlier handler existed, the exception is only logged.
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
