package com.miravio.freeask;

import android.view.View;

class ChatFocusListener2 implements View.OnFocusChangeListener {
	final ChatStartActivity chatActivity;

	ChatFocusListener2(ChatStartActivity activity) {
		chatActivity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}

}
