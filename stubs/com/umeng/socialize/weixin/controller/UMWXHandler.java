// Stand-in for the Umeng share SDK (com.umeng.socialize.weixin.controller.UMWXHandler): the WeChat
// platform settings. Nothing reaches WeChat, so the titles are not kept.
package com.umeng.socialize.weixin.controller;

public class UMWXHandler {

	public void setWXTitle(String title) {
	}

	public void setCircleTitle(String title) {
	}
}
