/*
 * Makes the chat activity's submit button clickable again; the activity is reached through the
 * SendMessageThread passed in.
 */
package com.miravio.freeask;

class EnableSendButtonRunnable implements Runnable{
	final SendMessageThread submitThread;
	
	EnableSendButtonRunnable(SendMessageThread thread){
		this.submitThread = thread;
	}
	
	@Override
	public void run(){
		submitThread.activity.submitButton.setClickable(true);
	}
}
