/*
 * Focus listener for the question input; its onFocusChange ignores every focus change.
 */
package com.miravio.freeask;

import android.view.View;

class ChatStartFocusListener implements View.OnFocusChangeListener {
	final ChatStartActivity activity;

	ChatStartFocusListener(ChatStartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}

}
