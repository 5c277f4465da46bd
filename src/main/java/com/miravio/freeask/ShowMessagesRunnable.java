/*
 * Adds a loaded batch of chat messages to the activity's list and shows the matching controls.
 * When isMyChat is true, a closed chat gets the close and chat button areas and an open chat gets
 * the input area, and the list scrolls to the last row; otherwise only the chat button area
 * appears.
 */
package com.miravio.freeask;

import android.view.View;

import com.miravio.freeask.model.ChatMessage;

import java.util.ArrayList;

class ShowMessagesRunnable implements Runnable{
	final ChatActivity.LoadChatTask task;
	private final ArrayList<ChatMessage> messages;
	
	ShowMessagesRunnable(ChatActivity.LoadChatTask task, ArrayList<ChatMessage> messages){
		this.task = task;
		this.messages = messages;
	}
	
	@Override
	public void run() {
		// A null or empty batch adds nothing, but the areas are still shown and the adapter is
		// still notified.
		if(messages != null && !messages.isEmpty()){
			task.activity.messages.addAll(messages);
		}
		if(task.activity.isMyChat){
			if(task.activity.isClosed){
				task.activity.closeArea.setVisibility(View.VISIBLE);
				task.activity.chatButtonArea.setVisibility(View.VISIBLE);
			}else{
				task.activity.inputArea.setVisibility(View.VISIBLE);
			}
			task.activity.listView.setSelection(task.activity.listView.getAdapter().getCount()-1);
		}else{
			task.activity.chatButtonArea.setVisibility(View.VISIBLE);
		}
		task.activity.messageAdapter.notifyDataSetChanged();
	}
}
