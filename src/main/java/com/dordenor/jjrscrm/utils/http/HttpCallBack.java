/*
 * Receives HttpApi results: only onSuccess must be implemented, while the other hooks default to
 * doing nothing. Exactly one of onSuccess, onFalse or onFailure runs per request, always followed
 * by onFinish.
 */
package com.dordenor.jjrscrm.utils.http;

/**
 * HttpApi 请求回调（在主线程中调用）。
 * onSuccess：服务器返回 status==1，参数为 data；onFalse：服务器返回其他 status；
 * onFailure：网络错误、非 2xx 应答或应答不是约定的 JSON；onFinish：最后总会调用。
 */
public abstract class HttpCallBack {

	public abstract void onSuccess(String data);

	public void onFalse() {
	}

	public void onFailure() {
	}

	public void onFinish() {
	}
}
