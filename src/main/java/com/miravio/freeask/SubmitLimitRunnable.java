/*
 * Shows the alert saying a user may ask only once every 15 minutes, using the activity of the
 * given QuickChatSubmitThread.
 */
package com.miravio.freeask;

class SubmitLimitRunnable implements Runnable{
	final QuickChatSubmitThread submitThread;
	
	SubmitLimitRunnable(QuickChatSubmitThread thread){
		submitThread =thread;
	}
	
	@Override
	public void run(){
		submitThread.activity.showAlert("为保证医生服务质量，用户15分钟内只允许提问一次。如您还有其他咨询需求，可等待15分钟后再次提问，感谢您的理解与支持。");
	}
}
