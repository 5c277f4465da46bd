/*
 * Dialog button handler that opens the system wireless settings screen, then finishes the splash
 * activity it reaches through the location listener passed in at construction.
 */
package com.miravio.freeask;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class NetworkSettingsClickListener implements DialogInterface.OnClickListener{
	final SplashActivity.SplashLocationListener splashListener;
	
	NetworkSettingsClickListener(SplashActivity.SplashLocationListener listener){
		splashListener = listener;
	}
	
	@Override
	public void onClick( DialogInterface dialog, int which){
		// 进入网络设置, 启动页已停止定位, 一并关闭
		splashListener.activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
		splashListener.activity.finish();
	}
}
