/*
 * Builds a dialog that cannot be cancelled, telling the user that the server can't be reached and
 * a network connection is needed; its one button closes the splash screen.
 */
package com.miravio.freeask;

import android.app.AlertDialog;

class NetworkErrorRunnable implements Runnable{
	final SplashActivity activity;
	
	NetworkErrorRunnable(SplashActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run(){
		AlertDialog dialog = new AlertDialog.Builder(activity)
		.setTitle("无法连接服务器")
		.setMessage("本客户端需要在联网情况下使用, 请检查您的网络连接.")
		.setPositiveButton("确定", new NetworkErrorOkListener(this))
		.setCancelable(false).create();
		// Showing a dialog for an activity that is finishing can fail with a window error, so the
		// dialog is shown only while the activity stays open.
		if (!activity.isFinishing()) {
			dialog.show();
		}
	}
}
