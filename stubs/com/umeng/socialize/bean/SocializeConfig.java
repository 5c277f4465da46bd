// Stand-in for the Umeng share SDK (com.umeng.socialize.bean.SocializeConfig): which platforms the
// share chooser offers. Nothing is registered with any outside service.
package com.umeng.socialize.bean;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocializeConfig {

	private boolean shareSms;
	private boolean shareMail;
	private List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();

	public void setShareSms(boolean shareSms) {
		this.shareSms = shareSms;
	}

	public void setShareMail(boolean shareMail) {
		this.shareMail = shareMail;
	}

	public void setPlatforms(SHARE_MEDIA... platforms) {
		this.platforms = new ArrayList<SHARE_MEDIA>(Arrays.asList(platforms));
	}

	/** The platforms the chooser shows: the ones set, then SMS and mail when enabled. */
	public List<SHARE_MEDIA> getPlatforms() {
		List<SHARE_MEDIA> shown = new ArrayList<SHARE_MEDIA>(platforms);
		if (shareSms) {
			shown.add(SHARE_MEDIA.SMS);
		}
		if (shareMail) {
			shown.add(SHARE_MEDIA.EMAIL);
		}
		return shown;
	}

	public UMWXHandler supportWXPlatform(Context context, String appId, String contentUrl) {
		return new UMWXHandler();
	}

	public UMWXHandler supportWXCirclePlatform(Context context, String appId, String contentUrl) {
		return new UMWXHandler();
	}

	/** No platform here signs in through another app, so there is no handler for any request. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
