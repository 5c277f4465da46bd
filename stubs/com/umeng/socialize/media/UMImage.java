// Stand-in for the Umeng share SDK (com.umeng.socialize.media.UMImage): an image to share. Nothing is
// uploaded, so it keeps nothing.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	public UMImage(Context context, int resId) {
	}

	public void setTargetUrl(String targetUrl) {
	}
}
