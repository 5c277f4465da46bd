/*
 * Sends a multipart POST built from the given name-value pairs and returns the response body as a
 * string on HTTP 200, or null otherwise. Each call builds its own client and shuts down its
 * connection manager in finally, so calls share no connection.
 */
package com.miravio.freeask.util;

import android.util.Log;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;

public class HttpUtil {

	private static final String logTag = "HTTPUtil";

	/**
	 * http上传文件(带参数）
	 * 
	 * @param url
	 * @param list
	 * @return
	 */
	public static String postMultipart(String url, List<NameValuePair> list) {
		HttpClient client = new DefaultHttpClient();
		BasicHttpContext httpContext = new BasicHttpContext();
		HttpPost post = new HttpPost(url);
		try {
			// 上传文件：名为 Listans 的参数按文件路径上传，其余按文本
			MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			for (int i = 0; i < list.size(); i++) {
				Log.d("Params", list.get(i).getName() + ":"
						+ list.get(i).getValue());
				// Names are matched case-insensitively: a pair named Listans in any case has its
				// value used as a file path and is sent as a file part; every other value is sent
				// as UTF-8 text.
				if (list.get(i).getName().equalsIgnoreCase("Listans")) {
					entity.addPart(list.get(i).getName(), new FileBody((new File(list.get(i).getValue()))));
				}
				else {
					entity.addPart(list.get(i).getName(), new StringBody(list.get(i).getValue(), Charset.forName("utf-8")));
				}
			}

			post.setEntity(entity);

			// 设置超时时间
			client.getParams().setParameter("http.connection.timeout", 300000);
			// This timeout and the connection timeout above are both 300000 ms, which is five
			// minutes.
			client.getParams().setParameter("http.socket.timeout", 300000);
			// 执行请求
			HttpResponse resp = client.execute(post, httpContext);

			Log.d(logTag,
					"http状态：" + resp.getStatusLine().getStatusCode());

			// Any status other than 200 falls through to the final return null without reading the
			// body.
			if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String retSrc = EntityUtils.toString(resp.getEntity());
				Log.d("Params", retSrc);
				return retSrc;
			}

		}
		catch (Exception e) {
			// The stack trace is written into a buffer and logged.
			StringWriter sw = new StringWriter();
			// Any exception from building or sending the request is logged with its full stack
			// trace, and the call returns null.
			e.printStackTrace(new PrintWriter(sw));
			Log.e(logTag, sw.toString());

			try {
				return null;

			}
			catch (Exception e2) {
				return null;
			}
		}
		finally {
			client.getConnectionManager().shutdown();
		}
		return null;
	}

}
