/*
 * Forwards submit-button clicks to submitQuestion, which validates the text before anything is
 * sent.
 */
package com.miravio.freeask;

import android.view.View;

class ChatStartSubmitClickListener implements View.OnClickListener {
	final ChatStartActivity activity;

	ChatStartSubmitClickListener(ChatStartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.submitQuestion();
	}

}
