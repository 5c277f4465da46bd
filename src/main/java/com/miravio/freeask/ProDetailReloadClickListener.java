package com.miravio.freeask;

import android.view.View;

class ProDetailReloadClickListener implements View.OnClickListener {
    final ProDetailActivity activity;
    
	ProDetailReloadClickListener(ProDetailActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		activity.showConsultDialog();
	}
}
