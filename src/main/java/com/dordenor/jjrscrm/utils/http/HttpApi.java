/*
 * Sends form requests through one shared xUtils HttpUtils and maps each answer onto HttpCallBack.
 * The public send methods differ only in two flags passed to send: whether to take a session id
 * from Set-Cookie, and whether onSuccess gets the whole body or just data. send queues the request
 * on the main looper, adds the session cookie and the selected city, and rewrites the host through
 * resolveUrl. handleResponse classifies the answer with isOk, extracts data with dataToString and
 * saves the session read by readSession around the onSuccess call.
 */
package com.dordenor.jjrscrm.utils.http;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dordenor.jjrscrm.application.DordenorApplication;

/**
 * 网络请求。
 * 应答格式：{"status":1,"msg":"...","data":<内容>}。
 * status==1 → onSuccess(data 转成的文字)；其他 status → onFalse()；
 * 网络错误、非 2xx 或应答不是上述 JSON → onFailure()；最后总是 onFinish()。回调都在主线程。
 * 每个请求都带 Cookie（DordenorApplication.getSessionId()）；登录/注册从应答的 Set-Cookie 取会话 id。
 * 选定了城市时（DordenorApplication.getCityname()），每个请求都带参数 cityname（服务器按它给出该城市的楼盘）。
 * 服务器地址：设置了系统属性 jjrscrm.api（如 http://127.0.0.1:8080）时，请求发往该地址 + 原 URL 的路径和参数；
 * 未设置时按原 URL 发送。
 */
public class HttpApi {
	private static final String TAG = "HttpApi";
	/** 服务器地址设置（系统属性名） */
	public static final String API_PROPERTY = "jjrscrm.api";
	/**
	 * Cookie name looked up in Set-Cookie by readSession.
	 */
	private static final String SESSION_COOKIE = "ASP.NET_SessionId";

	/**
	 * Posts onto the main looper, so request setup runs on the main thread no matter which thread
	 * calls.
	 */
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	/**
	 * Created lazily and shared by every HttpApi instance.
	 */
	private static HttpUtils httpUtils;

	private final Context context;
	private final HttpRequest.HttpMethod method;

	public HttpApi(Context context, HttpRequest.HttpMethod method) {
		this.context = context;
		// A null method means POST.
		this.method = method == null ? HttpRequest.HttpMethod.POST : method;
	}

	/** 普通请求：成功时把 data 交给 onSuccess */
	public void sendHttpRequest(String url, List<NameValuePair> params, HttpCallBack callBack) {
		send(url, params, callBack, false, false);
	}

	/** 登录、注册：成功时先从 Set-Cookie 保存会话 id，再调用 onSuccess */
	public void sendLogHttpRequest(String url, List<NameValuePair> params, HttpCallBack callBack) {
		send(url, params, callBack, true, false);
	}

	/** 成功时把整个应答（而不是 data）交给 onSuccess */
	public void sendNodata(String url, List<NameValuePair> params, HttpCallBack callBack) {
		send(url, params, callBack, false, true);
	}

	/** 上传文件（文件以 Base64 放在表单参数中），同 sendHttpRequest */
	public void upFile(String url, List<NameValuePair> params, HttpCallBack callBack) {
		// Goes through exactly the same path as sendHttpRequest; the file must already be Base64
		// text in params.
		send(url, params, callBack, false, false);
	}

	/**
	 * synchronized keeps concurrent first calls from creating two instances.
	 */
	private static synchronized HttpUtils getHttpUtils() {
		if (httpUtils == null) {
			httpUtils = new HttpUtils();
		}
		return httpUtils;
	}

	private DordenorApplication getApplication() {
		// Falls back to DordenorApplication.getInstance() when the context is null or its
		// application is another class.
		Context app = context == null ? null : context.getApplicationContext();
		if (app instanceof DordenorApplication) {
			return (DordenorApplication) app;
		}
		return DordenorApplication.getInstance();
	}

	/** 按 jjrscrm.api 设置换掉 URL 的协议和主机 */
	static String resolveUrl(String url) {
		String base = System.getProperty(API_PROPERTY);
		if (base == null || base.trim().length() == 0 || url == null) {
			return url;
		}
		base = base.trim();
		// Trailing slashes are stripped so that joining with rest never doubles the '/'.
		while (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		String rest = url;
		int scheme = url.indexOf("://");
		if (scheme >= 0) {
			int slash = url.indexOf('/', scheme + 3);
			int query = url.indexOf('?', scheme + 3);
			if (slash < 0 || (query >= 0 && query < slash)) {
				rest = query < 0 ? "/" : "/" + url.substring(query);
			} else {
				rest = url.substring(slash);
			}
		} else if (!rest.startsWith("/")) {
			// A URL without a scheme is treated as a path, so "api/x" becomes base + "/api/x".
			rest = "/" + rest;
		}
		return base + rest;
	}

	private void send(final String url, final List<NameValuePair> params, final HttpCallBack callBack,
			final boolean keepSession, final boolean wholeBody) {
		// 在主线程排队后再发出，会话 id 在发出时读取：登录回调里先 cleanUserInfo()，紧接着发出的请求（SysinfoUpload）
		// 要带上回调结束后重新保存的会话
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				RequestParams requestParams = new RequestParams();
				// The header value is exactly what getSessionId returns, read when the queued task
				// runs rather than when send is called.
				requestParams.addHeader("Cookie", getApplication().getSessionId());
				if (params != null && !params.isEmpty()) {
					requestParams.addBodyParameter(params);
				}
				String cityname = getApplication().getCityname();
				if (cityname != null && cityname.length() > 0) {
					// Added after the caller's parameters whenever a city is selected, whether or
					// not params already contain one.
					requestParams.addBodyParameter("cityname", cityname);
				}
				// Resolved per request, so a changed jjrscrm.api property applies to the next
				// request.
				final String target = resolveUrl(url);
				getHttpUtils().send(method, target, requestParams, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						handleResponse(target, responseInfo, callBack, keepSession, wholeBody);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.w(TAG, "request failed: " + target + " " + msg);
						if (callBack != null) {
							// A network error still ends with onFinish, matching the other
							// outcomes.
							callBack.onFailure();
							callBack.onFinish();
						}
					}
				});
			}
		});
	}

	private void handleResponse(String target, ResponseInfo<String> responseInfo, HttpCallBack callBack,
			boolean keepSession, boolean wholeBody) {
		// Without a callback the answer is dropped and no session is saved.
		if (callBack == null) {
			return;
		}
		// A missing responseInfo gives code 0, which fails the 2xx test below.
		int code = responseInfo == null ? 0 : responseInfo.statusCode;
		String body = responseInfo == null ? null : responseInfo.result;
		JsonObject root = null;
		JsonElement status = null;
		if (code >= 200 && code < 300 && body != null) {
			try {
				// Malformed JSON makes parseString throw a RuntimeException, which is caught and
				// treated as a bad answer.
				JsonElement element = JsonParser.parseString(body);
				if (element != null && element.isJsonObject()) {
					root = element.getAsJsonObject();
					status = root.get("status");
				}
			} catch (RuntimeException e) {
				root = null;
			}
		}
		// A missing status, or one that is an object or array, counts as onFailure, not onFalse.
		if (root == null || status == null || !status.isJsonPrimitive()) {
			Log.w(TAG, "bad answer: " + target + " (" + code + ")");
			callBack.onFailure();
			callBack.onFinish();
			return;
		}
		if (!isOk(status.getAsJsonPrimitive())) {
			callBack.onFalse();
			callBack.onFinish();
			return;
		}
		// With wholeBody the raw text is passed as received; otherwise only data is passed, as
		// produced by dataToString.
		String data = wholeBody ? body : dataToString(root.get("data"));
		String session = keepSession ? readSession(responseInfo) : null;
		if (session != null) {
			// The first save makes the new session visible inside onSuccess; the second restores
			// it if the callback cleared it.
			getApplication().setSessionId(session);
		}
		callBack.onSuccess(data);
		if (session != null) {
			// 登录回调中会先 cleanUserInfo()（清空会话 id），这里重新保存本次登录的会话
			getApplication().setSessionId(session);
		}
		callBack.onFinish();
	}

	/** status 为 1（数字或文字） */
	private static boolean isOk(JsonPrimitive status) {
		try {
			if (status.isNumber()) {
				// Numeric 1 and 1.0 pass, as do the texts "1" and " 1 "; a boolean true reads as
				// "true" and fails.
				return status.getAsDouble() == 1;
			}
			return "1".equals(status.getAsString().trim());
		} catch (RuntimeException e) {
			return false;
		}
	}

	/** data → 文字：对象/数组为 JSON 文本，字符串为原文（不带引号），数字为其文字，null/缺少为 "" */
	private static String dataToString(JsonElement data) {
		if (data == null || data.isJsonNull()) {
			return "";
		}
		if (data.isJsonPrimitive()) {
			// Strings come back without quotes, booleans as "true"/"false", and numbers as their
			// text.
			return data.getAsString();
		}
		return data.toString();
	}

	/** 从 Set-Cookie 中取 ASP.NET_SessionId 的值，没有时返回 null */
	private static String readSession(ResponseInfo<String> responseInfo) {
		// Only the first Set-Cookie header is read; a session cookie sent in a later header is not
		// found.
		Header header = responseInfo.getFirstHeader("Set-Cookie");
		if (header == null || header.getValue() == null) {
			return null;
		}
		// Splits on ';' and ','. For example, "ASP.NET_SessionId=abc; path=/; HttpOnly" yields
		// "abc" from its first part.
		for (String part : header.getValue().split("[;,]")) {
			String item = part.trim();
			int eq = item.indexOf('=');
			if (eq > 0 && SESSION_COOKIE.equalsIgnoreCase(item.substring(0, eq).trim())) {
				String value = item.substring(eq + 1).trim();
				// An empty value returns null, so handleResponse leaves the stored session
				// unchanged.
				return value.length() == 0 ? null : value;
			}
		}
		return null;
	}
}
