/*
 * Runnable that shows its message as a short toast centred on screen. Because it creates a Toast,
 * it has to run on a looper thread such as the main thread, for example through a Handler post.
 */
package com.miravio.freeask;

import android.view.Gravity;
import android.widget.Toast;

class QuickChatToastRunnable implements Runnable{
	private final String message;
	final QuickChatStartActivity activity;
	
	QuickChatToastRunnable(QuickChatStartActivity activity, String message){
		this.activity = activity;
		this.message = message;
	}
	
	@Override
	public void run(){
		Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
