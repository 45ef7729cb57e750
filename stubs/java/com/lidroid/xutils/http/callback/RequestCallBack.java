// stubs/: part of the small working replacement of xUtils 2 (no registry serves it), written from the app's callers.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * xUtils 2 替代：请求回调，全部在主线程调用。
 */
public abstract class RequestCallBack<T> {

	/**
	 * There is no onCancelled hook as in xUtils 2, since nothing here can cancel a request.
	 */
	public void onStart() {
	}

	/** 下载进度；total 未知时为 -1 */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
