package com.miravio.freeask;

import android.widget.Toast;

class DeletedQuestionRunnable implements Runnable{
	final ChatActivity.LoadChatTask listener;
	
	DeletedQuestionRunnable(ChatActivity.LoadChatTask listener){
		this.listener = listener;
	}
	
	@Override
	public void run() {
		Toast.makeText(listener.context, "此问题已经被您删除", Toast.LENGTH_SHORT).show();
		listener.activity.finish();
	}
}
