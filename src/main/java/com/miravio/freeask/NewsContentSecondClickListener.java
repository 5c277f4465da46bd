package com.miravio.freeask;

import android.view.View;

class NewsContentSecondClickListener implements View.OnClickListener {
    final NewsContentActivity activity;
    
	NewsContentSecondClickListener(NewsContentActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		activity.collect();
	}

}
