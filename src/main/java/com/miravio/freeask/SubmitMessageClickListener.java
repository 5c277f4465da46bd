/*
 * Click handler that forwards each click to ChatActivity.submitMessage and stores only the
 * activity reference.
 */
package com.miravio.freeask;

import android.view.View;

class SubmitMessageClickListener implements View.OnClickListener {
	
	final ChatActivity activity;
	
	SubmitMessageClickListener(ChatActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.submitMessage();
	}
}
