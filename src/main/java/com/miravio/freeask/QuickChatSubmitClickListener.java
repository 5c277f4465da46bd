/*
 * Click handler that passes the click to QuickChatStartActivity.submitQuestion and keeps only the
 * activity reference.
 */
package com.miravio.freeask;

import android.view.View;

class QuickChatSubmitClickListener implements View.OnClickListener {
    final QuickChatStartActivity activity;
    
	QuickChatSubmitClickListener(QuickChatStartActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		activity.submitQuestion();
	}
}
