// stubs/: part of the small working replacement of xUtils 2 (no registry serves it), written from the app's callers.
package com.lidroid.xutils.http;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * xUtils 2 替代：请求头和参数。POST 时参数作为表单请求体，GET 时作为查询串。
 */
public class RequestParams {

	private final List<Header> headers = new ArrayList<Header>();
	private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();

	public void addHeader(String name, String value) {
		headers.add(new BasicHeader(name, value));
	}

	/**
	 * Only string values are kept. In xUtils 2, addBodyParameter also accepts a File and sends it
	 * as a multipart upload, which this stub cannot do.
	 */
	public void addBodyParameter(String name, String value) {
		bodyParams.add(new BasicNameValuePair(name, value));
	}

	public void addBodyParameter(List<NameValuePair> nameValuePairs) {
		if (nameValuePairs != null) {
			bodyParams.addAll(nameValuePairs);
		}
	}

	public List<Header> getHeaders() {
		return headers;
	}

	public List<NameValuePair> getBodyParams() {
		return bodyParams;
	}
}
