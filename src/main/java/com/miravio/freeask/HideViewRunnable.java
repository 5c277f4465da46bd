/*
 * Hides the chat start screen's loading view with GONE, so the view also stops taking up layout
 * space.
 */
package com.miravio.freeask;

import android.view.View;

class HideViewRunnable implements Runnable{
	final ChatStartActivity activity;
	
	HideViewRunnable(ChatStartActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run(){
		activity.loadingView.setVisibility(View.GONE);
	}
}
