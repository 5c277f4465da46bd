/*
 * When the watched view gains focus, posts a ScrollToBottomRunnable to the chat activity's handler
 * with a 700 ms delay; losing focus does nothing.
 */
package com.miravio.freeask;

import android.view.View;

class ChatFocusListener implements View.OnFocusChangeListener {
	final ChatActivity activity;

	ChatFocusListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			activity.handler.postDelayed(new ScrollToBottomRunnable(this), 700);
		}
	}
}
