/*
 * Forwards every click on the view it is attached to to the activity's loadComments, and does
 * nothing else.
 */
package com.miravio.freeask;

import android.view.View;

class LoadMoreCommentsClickListener implements View.OnClickListener {
    final NewsContentActivity activity;
    
	LoadMoreCommentsClickListener(NewsContentActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		activity.loadComments();
	}
}
