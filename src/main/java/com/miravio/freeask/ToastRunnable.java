/*
 * Shows the given text as a short toast centred on the screen, with the ask activity as its
 * context.
 */
package com.miravio.freeask;

import android.view.Gravity;
import android.widget.Toast;

class ToastRunnable implements Runnable {
	final ChatStartActivity activity;
	private final String message;
	
	ToastRunnable(ChatStartActivity chatStartActivity,String text){
		activity=chatStartActivity;
		message=text;
	}

	@Override
	public void run() {
		Toast toast=Toast.makeText(activity, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

}
