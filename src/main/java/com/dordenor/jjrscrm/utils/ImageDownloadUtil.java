/*
 * Fetches one image over HTTP and decodes it into a Bitmap in the same call. It blocks for up to
 * the connect and read timeouts, so it must run off the main thread.
 */
package com.dordenor.jjrscrm.utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

/**
 * 图片下载：同步下载一张网络图片（在子线程中调用，如 AsyncTask.doInBackground）
 */
public class ImageDownloadUtil {
	private static final String TAG = "ImageDownloadUtil";

	/** 下载并解码图片；地址为空、网络错误、非 2xx 应答或无法解码时返回 null */
	public static Bitmap getImgByUrl(String url) {
		if (url == null || url.trim().length() == 0) {
			return null;
		}
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(url.trim()).openConnection();
			// Waits up to 10 s to connect and 15 s between reads; a timeout lands in the catch and
			// yields null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			conn.setDoInput(true);
			// getResponseCode sends the request and blocks until the status line arrives.
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				return null;
			}
			in = conn.getInputStream();
			// decodeStream gives null when the bytes are not a decodable image.
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			Log.w(TAG, "download failed: " + url, e);
			return null;
		} finally {
			// The finally block runs on every path, including the early non-2xx return, so the
			// stream and connection are always released.
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
