// stubs/: part of the small working replacement of xUtils 2 (no registry serves it), written from the app's callers.
package com.lidroid.xutils.http;

import org.apache.http.Header;

/**
 * xUtils 2 替代：请求结果（内容、状态码、响应头）。
 */
public class ResponseInfo<T> {

	public final T result;
	public final int statusCode;
	private final Header[] headers;

	public ResponseInfo(T result, int statusCode, Header[] headers) {
		this.result = result;
		this.statusCode = statusCode;
		this.headers = headers != null ? headers : new Header[0];
	}

	/** 第一个同名（不分大小写）的响应头，没有时为 null */
	public Header getFirstHeader(String name) {
		for (Header header : headers) {
			if (header.getName().equalsIgnoreCase(name)) {
				return header;
			}
		}
		return null;
	}
}
