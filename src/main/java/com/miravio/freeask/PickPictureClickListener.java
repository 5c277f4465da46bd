/*
 * Click handler that passes every click on its view to ChatActivity.openPicPicker and holds no
 * state of its own.
 */
package com.miravio.freeask;

import android.view.View;

class PickPictureClickListener implements View.OnClickListener {
	
	final ChatActivity activity;
	
	PickPictureClickListener(ChatActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.openPicPicker();
	}
}
