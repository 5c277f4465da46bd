/*
 * Dialog button handler built from the splash location listener: it cancels the dialog, then
 * finishes the splash activity that the listener belongs to.
 */
package com.miravio.freeask;

import android.content.DialogInterface;

class SplashExitListener implements DialogInterface.OnClickListener{
	final SplashActivity.SplashLocationListener splashListener;
	
	SplashExitListener(SplashActivity.SplashLocationListener listener){
		splashListener = listener;
	}
	
	@Override
	public void onClick( DialogInterface dialog, int which){
		dialog.cancel();
		splashListener.activity.finish();
	}
}
