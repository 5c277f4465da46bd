package com.miravio.freeask;

import android.view.View;

import java.util.ArrayList;

class ShowMessagesRunnable implements Runnable{
	final ChatActivity.LoadChatTask listener;
	private final ArrayList messages;
	
	ShowMessagesRunnable(ChatActivity.LoadChatTask listener, ArrayList messages){
		this.listener = listener;
		this.messages = messages;
	}
	
	@Override
	public void run() {
		if(messages != null && !messages.isEmpty()){
			listener.activity.messages.addAll(messages);
		}
		if(listener.activity.isMyChat){
			if(listener.activity.isClosed){
				listener.activity.closeArea.setVisibility(View.VISIBLE);
				listener.activity.chatButtonArea.setVisibility(View.VISIBLE);
			}else{
				listener.activity.inputArea.setVisibility(View.VISIBLE);
			}
			listener.activity.listView.setSelection(listener.activity.listView.getAdapter().getCount()-1);
		}else{
			listener.activity.chatButtonArea.setVisibility(View.VISIBLE);
		}
		listener.activity.messageAdapter.notifyDataSetChanged();
	}
}
