package com.miravio.freeask;

class EnableSendButtonRunnable implements Runnable{
	final SecondSubmitThread submitThread;
	
	EnableSendButtonRunnable(SecondSubmitThread thread){
		this.submitThread = thread;
	}
	
	@Override
	public void run(){
		submitThread.activity.submitButton.setClickable(true);
	}
}
