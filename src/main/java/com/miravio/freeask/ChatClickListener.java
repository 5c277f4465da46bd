package com.miravio.freeask;

import android.view.View;

class ChatClickListener implements View.OnClickListener {
	final ChatStartActivity chatActivity;

	ChatClickListener(ChatStartActivity activity) {
		chatActivity = activity;
	}

	@Override
	public void onClick(View v) {
		chatActivity.handleClick();
	}

}
