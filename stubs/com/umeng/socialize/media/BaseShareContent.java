// Stand-in for the Umeng share SDK (com.umeng.socialize.media.BaseShareContent): the content shared
// to one platform. The getters let a test read back what was handed over.
package com.umeng.socialize.media;

public class BaseShareContent {

	private String title;
	private String targetUrl;

	public void setShareContent(String shareContent) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setShareImage(UMImage shareImage) {
	}
}
