package com.miravio.freeask;

import android.view.View;

class ChatThirdActionClickListener implements View.OnClickListener {
	
	final ChatActivity activity;
	
	ChatThirdActionClickListener(ChatActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.showContactHintDialog();
	}
}
