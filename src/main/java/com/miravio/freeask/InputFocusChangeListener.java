/*
 * Switches the news page's bottom bar between editing and reading. While the comment input has
 * focus only the submit button shows; otherwise the collect and share buttons show instead.
 */
package com.miravio.freeask;

import android.view.View;

class InputFocusChangeListener implements View.OnFocusChangeListener {
    final NewsContentActivity activity;
    
	InputFocusChangeListener(NewsContentActivity activity) {
		this.activity = activity;
	}
	
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			activity.submitButton.setVisibility(View.VISIBLE);
			activity.collectButton.setVisibility(View.GONE);
			activity.shareButton.setVisibility(View.GONE);
		} else {
			activity.submitButton.setVisibility(View.GONE);
			activity.collectButton.setVisibility(View.VISIBLE);
			activity.shareButton.setVisibility(View.VISIBLE);
		}
	}
}
