// stubs/: part of the small working replacement of xUtils 2 (no registry serves it), written from the app's callers.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * xUtils 2 替代：基于 HttpURLConnection 的请求和下载。
 * 请求在工作线程（线程池大小由 configRequestThreadPoolSize 决定）执行，回调都投递到主线程。
 */
public class HttpUtils {

	private static final int TIMEOUT = 15000;

	private int threadPoolSize = 3;
	private ExecutorService executor;

	public HttpUtils configRequestThreadPoolSize(int size) {
		synchronized (this) {
			threadPoolSize = size > 0 ? size : 1;
			if (executor != null) {
				executor.shutdown();
				executor = null;
			}
		}
		return this;
	}

	/** 发送请求，响应体作为字符串交给回调 */
	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		// Returns nothing, so a caller has no handle for cancelling the request; in xUtils 2, send
		// returns an HttpHandler that can cancel it.
		postStart(callBack);
		executor().execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					List<NameValuePair> pairs = params != null ? params.getBodyParams() : new ArrayList<NameValuePair>();
					boolean hasBody = method == HttpRequest.HttpMethod.POST || method == HttpRequest.HttpMethod.PUT;
					String query = encode(pairs);
					String target = url;
					if (!hasBody && query.length() > 0) {
						target = url + (url.contains("?") ? "&" : "?") + query;
					}
					conn = open(target, params);
					conn.setRequestMethod(method.name());
					if (hasBody) {
						byte[] body = query.getBytes("UTF-8");
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
						conn.setFixedLengthStreamingMode(body.length);
						OutputStream out = conn.getOutputStream();
						out.write(body);
						out.close();
					}
					int code = conn.getResponseCode();
					if (code < 200 || code >= 300) {
						postFailure(callBack, new HttpException(code, conn.getResponseMessage()), readError(conn));
						return;
					}
					InputStream in = conn.getInputStream();
					String text = new String(readAll(in), charsetOf(conn.getContentType()));
					in.close();
					postSuccess(callBack, new ResponseInfo<String>(text, code, headersOf(conn)));
				} catch (Exception e) {
					postFailure(callBack, new HttpException(e), String.valueOf(e.getMessage()));
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	/**
	 * 下载到 target（自动建立父目录）。autoResume：已有部分内容时按 Range 续传；
	 * autoRename：按响应的 Content-Disposition 文件名保存在同一目录下。
	 */
	public void download(final String url, final String target, final boolean autoResume, final boolean autoRename,
			final RequestCallBack<File> callBack) {
		// Like send, this returns nothing and cannot be cancelled, unlike xUtils 2's download,
		// which returns an HttpHandler<File>.
		postStart(callBack);
		executor().execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					File file = new File(target);
					File dir = file.getAbsoluteFile().getParentFile();
					if (dir != null && !dir.exists()) {
						dir.mkdirs();
					}
					long existing = autoResume && file.isFile() ? file.length() : 0;
					conn = open(url, null);
					if (existing > 0) {
						conn.setRequestProperty("Range", "bytes=" + existing + "-");
					}
					int code = conn.getResponseCode();
					if (code == 416 && existing > 0) {
						// 文件已完整
						postSuccess(callBack, new ResponseInfo<File>(file, code, headersOf(conn)));
						return;
					}
					if (code < 200 || code >= 300) {
						postFailure(callBack, new HttpException(code, conn.getResponseMessage()), readError(conn));
						return;
					}
					boolean append = code == 206 && existing > 0;
					long current = append ? existing : 0;
					long length = conn.getContentLength();
					long total = length >= 0 ? current + length : -1;
					if (autoRename) {
						String name = fileNameOf(conn.getHeaderField("Content-Disposition"));
						if (name != null) {
							file = new File(dir, name);
						}
					}
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file, append);
					byte[] buffer = new byte[8192];
					long lastPost = 0;
					int n;
					try {
						while ((n = in.read(buffer)) != -1) {
							out.write(buffer, 0, n);
							current += n;
							long now = System.currentTimeMillis();
							if (now - lastPost >= 200) {
								lastPost = now;
								postLoading(callBack, total, current);
							}
						}
					} finally {
						out.close();
						in.close();
					}
					postLoading(callBack, total, current);
					postSuccess(callBack, new ResponseInfo<File>(file, code, headersOf(conn)));
				} catch (Exception e) {
					postFailure(callBack, new HttpException(e), String.valueOf(e.getMessage()));
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	private synchronized ExecutorService executor() {
		if (executor == null) {
			executor = Executors.newFixedThreadPool(threadPoolSize, new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "HttpUtils");
					t.setDaemon(true);
					return t;
				}
			});
		}
		return executor;
	}

	private static HttpURLConnection open(String url, RequestParams params) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setUseCaches(false);
		if (params != null) {
			for (Header header : params.getHeaders()) {
				conn.addRequestProperty(header.getName(), header.getValue());
			}
		}
		return conn;
	}

	private static String encode(List<NameValuePair> pairs) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (NameValuePair pair : pairs) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
			if (pair.getValue() != null) {
				sb.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static String readError(HttpURLConnection conn) {
		try {
			InputStream err = conn.getErrorStream();
			if (err == null) {
				return conn.getResponseMessage();
			}
			String text = new String(readAll(err), charsetOf(conn.getContentType()));
			err.close();
			return text;
		} catch (IOException e) {
			return String.valueOf(e.getMessage());
		}
	}

	private static String charsetOf(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					return part.substring(8).replace("\"", "").trim();
				}
			}
		}
		return "UTF-8";
	}

	private static String fileNameOf(String disposition) {
		if (disposition == null) {
			return null;
		}
		for (String part : disposition.split(";")) {
			part = part.trim();
			if (part.toLowerCase().startsWith("filename=")) {
				String name = new File(part.substring(9).replace("\"", "").trim()).getName();
				return name.length() > 0 ? name : null;
			}
		}
		return null;
	}

	private static Header[] headersOf(HttpURLConnection conn) {
		List<Header> headers = new ArrayList<Header>();
		for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
			if (entry.getKey() == null) {
				continue; // 状态行
			}
			for (String value : entry.getValue()) {
				headers.add(new BasicHeader(entry.getKey(), value));
			}
		}
		return headers.toArray(new Header[headers.size()]);
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	private static void postStart(final RequestCallBack<?> callBack) {
		if (callBack == null) {
			return;
		}
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
	}

	private static void postLoading(final RequestCallBack<?> callBack, final long total, final long current) {
		if (callBack == null) {
			return;
		}
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(total, current, false);
			}
		});
	}

	private static <T> void postSuccess(final RequestCallBack<T> callBack, final ResponseInfo<T> info) {
		if (callBack == null) {
			return;
		}
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(info);
			}
		});
	}

	private static void postFailure(final RequestCallBack<?> callBack, final HttpException error, final String msg) {
		if (callBack == null) {
			return;
		}
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}
}
