package com.miravio.freeask;

import android.view.View;

class QuickChatActionClickListener implements View.OnClickListener {
    final QuickChatStartActivity activity;
    
	QuickChatActionClickListener(QuickChatStartActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		activity.submitQuestion();
	}
}
