/*
 * Forwards every click on its view to EnterNameActivity.confirmName.
 */
package com.miravio.freeask;

import android.view.View;
import android.view.View.OnClickListener;

class EnterNameClickListener implements OnClickListener {
	final EnterNameActivity activity;
	
	EnterNameClickListener(EnterNameActivity enterNameActivity){
		activity=enterNameActivity;
	}

	@Override
	public void onClick(View v) {
		activity.confirmName();
	}

}
