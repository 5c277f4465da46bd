/*
 * WebView client for the news page. It keeps link clicks inside the same WebView and shows the
 * activity's progress bar while a page loads.
 */
package com.miravio.freeask;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class NewsWebViewClient extends WebViewClient {
    final NewsContentActivity activity;
    
	NewsWebViewClient(NewsContentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
	}

	/**
	 * Calling loadUrl and returning true means this WebView opens the link, not an outside
	 * browser.
	 */
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);

		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);

		activity.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		activity.progressBar.setVisibility(View.GONE);
	}
}
