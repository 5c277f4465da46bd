package com.miravio.freeask;

import android.view.View;

class ChatSecondActionClickListener implements View.OnClickListener {
	
	final ChatActivity activity;
	
	ChatSecondActionClickListener(ChatActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.openPicPicker();
	}
}
