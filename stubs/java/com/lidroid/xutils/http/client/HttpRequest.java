// stubs/: part of the small working replacement of xUtils 2 (no registry serves it), written from the app's callers.
package com.lidroid.xutils.http.client;

/**
 * xUtils 2 替代：只保留请求方法的枚举。
 */
public class HttpRequest {

	private HttpRequest() {
	}

	public enum HttpMethod {
		/**
		 * Fewer methods than the xUtils 2 enum, which also lists OPTIONS, TRACE, CONNECT, MOVE and
		 * COPY.
		 */
		GET, POST, PUT, DELETE, HEAD
	}
}
