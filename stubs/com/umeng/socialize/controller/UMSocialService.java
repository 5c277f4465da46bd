// Stand-in for the Umeng share SDK (com.umeng.socialize.controller.UMSocialService): keeps the
// content it is handed (getShareMedia) and, on openShare, shows a plain chooser of the configured
// platforms. Nothing is sent anywhere.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.BaseShareContent;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {

	private final SocializeConfig config = new SocializeConfig();
	private final List<BaseShareContent> shareMedia = new ArrayList<BaseShareContent>();

	public SocializeConfig getConfig() {
		return config;
	}

	/** Keeps the content; a later one of the same kind takes the place of the earlier. */
	public void setShareMedia(BaseShareContent media) {
		for (int i = 0; i < shareMedia.size(); i++) {
			if (shareMedia.get(i).getClass() == media.getClass()) {
				shareMedia.remove(i);
				break;
			}
		}
		shareMedia.add(media);
	}

	public List<BaseShareContent> getShareMedia() {
		return shareMedia;
	}

	public void openShare(Activity activity, boolean forceShowPanel) {
		Object[] platforms = config.getPlatforms().toArray();
		String[] names = new String[platforms.length];
		for (int i = 0; i < platforms.length; i++) {
			names[i] = platforms[i].toString();
		}
		new AlertDialog.Builder(activity).setTitle("分享到").setItems(names, null).show();
	}
}
