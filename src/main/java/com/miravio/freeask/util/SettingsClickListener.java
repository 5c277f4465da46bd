/*
 * Dialog click listener that, whichever button triggers it, starts the system screen named by
 * ACTION_WIRELESS_SETTINGS from the activity held since construction.
 */
package com.miravio.freeask.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class SettingsClickListener implements DialogInterface.OnClickListener {

	private final Activity hostActivity;

	SettingsClickListener(Activity activity) {
		this.hostActivity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 打开无线和网络设置
		hostActivity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}
}
