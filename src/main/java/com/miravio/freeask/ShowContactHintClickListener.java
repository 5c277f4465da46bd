/*
 * Click handler that asks ChatActivity to show its contact hint dialog; it holds no other state.
 */
package com.miravio.freeask;

import android.view.View;

class ShowContactHintClickListener implements View.OnClickListener {
	
	final ChatActivity activity;
	
	ShowContactHintClickListener(ChatActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.showContactHintDialog();
	}
}
