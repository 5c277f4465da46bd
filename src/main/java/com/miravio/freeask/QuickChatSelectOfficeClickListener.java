/*
 * Opens SelectOfficeAndDiseaseActivity in office mode and waits for the chosen office as the
 * REQUEST_CHOOSE_OFFICE result.
 */
package com.miravio.freeask;

import android.content.Intent;
import android.view.View;

class QuickChatSelectOfficeClickListener implements View.OnClickListener {
    final QuickChatStartActivity activity;
    
	QuickChatSelectOfficeClickListener(QuickChatStartActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		Intent intent = new Intent(activity, SelectOfficeAndDiseaseActivity.class);
		intent.putExtra("gettype", SelectOfficeAndDiseaseActivity.TYPE_OFFICE);
		activity.startActivityForResult(intent, QuickChatStartActivity.REQUEST_CHOOSE_OFFICE);
	}
}
