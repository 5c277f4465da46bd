package com.miravio.freeask;

import android.view.View;

class ChatFirstActionClickListener implements View.OnClickListener {
	
	final ChatActivity activity;
	
	ChatFirstActionClickListener(ChatActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.submitMessage();
	}
}
