/*
 * Both public calls funnel into request, which sends POST when it gets a body and GET when it gets
 * null; post builds that body by form-encoding its pairs. Each request opens its own
 * HttpURLConnection and always disconnects it, so calls share no state.
 */
package com.miravio.freeask.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * http请求：返回状态200时的内容（UTF-8），其余情况返回null，不抛出异常
 */
public class HttpHelper {

	private static final String logTag = "HttpHelper";

	/**
	 * Timeouts are in milliseconds: 15 s to connect, and 30 s of waiting for data on any single
	 * read.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	public static String get(String url) {
		return request(url, null);
	}

	/**
	 * POST 表单（UTF-8），值为null的参数按空值发送
	 */
	public static String post(String url, List<NameValuePair> params) {
		try {
			StringBuilder body = new StringBuilder();
			// Pairs keep list order; for example, (a, "1 2") then (b, null) gives a=1+2&b=. A null
			// list throws inside the try, and post then returns null.
			for (NameValuePair param : params) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=');
				if (param.getValue() != null) {
					body.append(URLEncoder.encode(param.getValue(), "UTF-8"));
				}
			}
			return request(url, body.toString().getBytes("UTF-8"));
		} catch (Exception e) {
			Log.e(logTag, "post失败", e);
			return null;
		}
	}

	private static String request(String url, byte[] body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				// The content length is the encoded byte count, so the body is streamed without
				// buffering and must be written in full.
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int status = conn.getResponseCode();
			Log.d(logTag, "http状态：" + status);
			if (status != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			// The bytes are decoded as UTF-8 whatever charset the response declares.
			return bytes.toString("UTF-8");
		} catch (Exception e) {
			Log.e(logTag, "请求失败", e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
