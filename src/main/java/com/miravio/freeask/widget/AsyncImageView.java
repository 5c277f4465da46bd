/*
 * ImageView that fills itself from a URL through ImageLoader. setUrl cancels any pending load for
 * this view, shows the default resource if one was set, then starts a new load unless the URL is
 * blank or ends in "null".
 */
package com.miravio.freeask.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.miravio.freeask.image.ImageLoader;

/**
 * 异步加载网络图片的ImageView：先显示默认图，加载失败时保留默认图
 */
public class AsyncImageView extends ImageView {

	private int defaultImageResource;

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDefaultImageResource(int resId) {
		defaultImageResource = resId;
		setImageResource(resId);
	}

	/**
	 * 地址为空或以null结尾（没有图片）时只显示默认图
	 */
	public void setUrl(String url) {
		ImageLoader.cancel(this);
		// With no default set (0), the previous image stays on screen.
		if (defaultImageResource != 0) {
			setImageResource(defaultImageResource);
		}
		if (url == null || url.length() == 0 || url.endsWith("null")) {
			return;
		}
		new ImageLoader(getContext()).load(url, this);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// 直接设置的图片优先，丢弃未完成的加载
		ImageLoader.cancel(this);
		super.setImageBitmap(bm);
	}
}
