package com.miravio.freeask;

import android.view.View;

class ProDetailRetryClickListener implements View.OnClickListener {
    final ProDetailActivity activity;
    
	ProDetailRetryClickListener(ProDetailActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		activity.showConsultDialog();
	}
}
