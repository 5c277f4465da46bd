/*
 * Click handler that runs NewsContentActivity.submitComment on each click and keeps only a
 * reference to that activity.
 */
package com.miravio.freeask;

import android.view.View;

class SubmitCommentClickListener implements View.OnClickListener {
    final NewsContentActivity activity;
    
	SubmitCommentClickListener(NewsContentActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		activity.submitComment();
	}
}
