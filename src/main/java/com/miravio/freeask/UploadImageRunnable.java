/*
 * Runnable that calls ChatActivity.uploadImageAnswer on whatever thread runs it.
 */
package com.miravio.freeask;

class UploadImageRunnable implements Runnable {
	final ChatActivity activity;
	
	UploadImageRunnable(ChatActivity activity) {
		this.activity = activity;
	}
	
	public void run() {
		activity.uploadImageAnswer();
	}
}
