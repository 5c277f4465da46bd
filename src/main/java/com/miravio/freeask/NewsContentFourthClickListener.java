package com.miravio.freeask;

import android.view.View;

class NewsContentFourthClickListener implements View.OnClickListener {
    final NewsContentActivity activity;
    
	NewsContentFourthClickListener(NewsContentActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		activity.submitComment();
	}
}
