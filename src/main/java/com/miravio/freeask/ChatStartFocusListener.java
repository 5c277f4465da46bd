package com.miravio.freeask;

import android.view.View;

class ChatStartFocusListener implements View.OnFocusChangeListener {
	final ChatStartActivity chatActivity;

	ChatStartFocusListener(ChatStartActivity activity) {
		chatActivity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}

}
