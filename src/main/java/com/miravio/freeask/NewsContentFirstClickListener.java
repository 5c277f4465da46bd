package com.miravio.freeask;

import android.view.View;

class NewsContentFirstClickListener implements View.OnClickListener {
    final NewsContentActivity activity;
    
	NewsContentFirstClickListener(NewsContentActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		activity.loadComments();
	}
}
