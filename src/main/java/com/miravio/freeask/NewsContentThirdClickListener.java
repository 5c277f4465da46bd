package com.miravio.freeask;

import android.view.View;

class NewsContentThirdClickListener implements View.OnClickListener {
    final NewsContentActivity activity;
    
	NewsContentThirdClickListener(NewsContentActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		activity.share();
	}

}
