/*
 * Click handler that opens ProDetailActivity's consult dialog, the same action
 * ProDetailPhoneCallClickListener performs.
 */
package com.miravio.freeask;

import android.view.View;

class ProDetailDialClickListener implements View.OnClickListener {
    final ProDetailActivity activity;
    
	ProDetailDialClickListener(ProDetailActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		activity.showConsultDialog();
	}
}
