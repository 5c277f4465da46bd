/*
 * Loads remote images into ImageViews. load checks a shared 8 MiB LruCache keyed by URL, and on a
 * miss starts a new thread per request that posts the download result to the main looper. There a
 * non-null bitmap is cached, and it is shown only if the view's latest request in pendingUrls is
 * still this URL, so a reused view never shows an older image. cancel drops that record.
 */
package com.miravio.freeask.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 网络图片加载：后台线程下载，主线程显示；内存缓存为所有实例共用
 */
public class ImageLoader {

	private static final String logTag = "ImageLoader";

	/**
	 * Capacity is in bytes because sizeOf returns each bitmap's byte count. For example, a
	 * 1000x1000 ARGB_8888 bitmap uses 4,000,000 of the 8,388,608.
	 */
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	// 每个ImageView最后请求的地址，较早请求的结果到达时丢弃（只在主线程读写）
	private static final Map<ImageView, String> pendingUrls = new WeakHashMap<ImageView, String>();

	private static final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	public void displayImage(String url, ImageView imageView, ImageView.ScaleType scaleType) {
		imageView.setScaleType(scaleType);
		load(url, imageView);
	}

	/**
	 * 缓存中有则立即显示，否则后台下载；失败时保留原图
	 */
	public void load(final String url, final ImageView imageView) {
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			// A cache hit clears any pending request so that a slower earlier download cannot
			// overwrite this image.
			cancel(imageView);
			imageView.setImageBitmap(bitmap);
			return;
		}
		pendingUrls.put(imageView, url);
		new Thread() {
			@Override
			public void run() {
				final Bitmap result = download(url);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (result != null) {
							memoryCache.put(url, result);
						}
						// Equality with the latest URL decides, not just having an entry. A failed
						// download still clears the entry but leaves the old image in place.
						if (url.equals(pendingUrls.get(imageView))) {
							pendingUrls.remove(imageView);
							if (result != null) {
								imageView.setImageBitmap(result);
							}
						}
					}
				});
			}
		}.start();
	}

	/**
	 * 放弃该ImageView尚未完成的加载
	 */
	public static void cancel(ImageView imageView) {
		pendingUrls.remove(imageView);
	}

	private static Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (Exception e) {
			Log.e(logTag, "下载图片失败: " + url, e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
