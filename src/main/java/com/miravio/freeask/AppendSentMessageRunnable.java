/*
 * Adds the text the user sent to the chat list, scrolls to it and clears the input box. It reaches
 * the list, the adapter and the input field through the activity of the SendMessageThread it was
 * given.
 */
package com.miravio.freeask;

import com.miravio.freeask.model.ChatMessage;

class AppendSentMessageRunnable implements Runnable{
	final SendMessageThread submitThread;
	private final String message;
	
	AppendSentMessageRunnable(SendMessageThread thread, String message){
		this.submitThread = thread;
		this.message = message;
	}
	
	@Override
	public void run() {
		ChatMessage newMessage = new ChatMessage();//追加消息
		newMessage.setSource("1");
		newMessage.setMessage(message);
		newMessage.setId(submitThread.activity.sentMessageId);
		submitThread.activity.messages.add(newMessage);//添加新消息
		submitThread.activity.messageAdapter.notifyDataSetChanged();
		submitThread.activity.listView.setSelection(submitThread.activity.listView.getAdapter().getCount()-1);
		// The input is cleared only after the message is in the list, so the text stays visible
		// until it shows in the chat.
		submitThread.activity.messageInput.setText("");
	}
}
