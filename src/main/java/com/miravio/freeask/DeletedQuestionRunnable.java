/*
 * Shows a short toast saying the user has deleted this question, then closes the chat screen that
 * the load task belongs to.
 */
package com.miravio.freeask;

import android.widget.Toast;

class DeletedQuestionRunnable implements Runnable{
	final ChatActivity.LoadChatTask task;
	
	DeletedQuestionRunnable(ChatActivity.LoadChatTask task){
		this.task = task;
	}
	
	@Override
	public void run() {
		Toast.makeText(task.context, "此问题已经被您删除", Toast.LENGTH_SHORT).show();
		task.activity.finish();
	}
}
