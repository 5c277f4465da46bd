package com.miravio.freeask;

class ChatActivityRunnable implements Runnable {
	final ChatActivity activity;
	
	ChatActivityRunnable(ChatActivity activity) {
		this.activity = activity;
	}
	
	public void run() {
		activity.uploadImageAnswer();
	}
}
