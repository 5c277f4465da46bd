/*
 * Appends an image entry, built from the activity's current imagePath and sentMessageId, to the
 * chat list and scrolls to it.
 */
package com.miravio.freeask;

import com.miravio.freeask.model.ChatMessage;

class AppendMessageRunnable implements Runnable{
	final ChatActivity activity;
	
	AppendMessageRunnable(ChatActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		ChatMessage newMessage = new ChatMessage();//追加消息
		newMessage.setSource("1");
		newMessage.setMessage("");
		newMessage.setType(1);
		newMessage.setImage(activity.imagePath);
		newMessage.setId(activity.sentMessageId);
		activity.messages.add(newMessage);//添加新消息
		// The adapter must be notified before the selection below, so that count-1 points at the
		// entry just added.
		activity.messageAdapter.notifyDataSetChanged();
		activity.listView.setSelection(activity.listView.getAdapter().getCount()-1);
	}
}
