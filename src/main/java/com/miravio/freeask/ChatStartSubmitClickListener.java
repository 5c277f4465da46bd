package com.miravio.freeask;

import android.view.View;

class ChatStartSubmitClickListener implements View.OnClickListener {
	final ChatStartActivity chatActivity;

	ChatStartSubmitClickListener(ChatStartActivity activity) {
		chatActivity = activity;
	}

	@Override
	public void onClick(View v) {
		chatActivity.handleClick();
	}

}
