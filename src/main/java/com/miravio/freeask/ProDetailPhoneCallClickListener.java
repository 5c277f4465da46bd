/*
 * Click handler that calls ProDetailActivity.showConsultDialog, as ProDetailDialClickListener
 * does, so both views lead to one dialog.
 */
package com.miravio.freeask;

import android.view.View;

class ProDetailPhoneCallClickListener implements View.OnClickListener {
    final ProDetailActivity activity;
    
	ProDetailPhoneCallClickListener(ProDetailActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		activity.showConsultDialog();
	}
}
