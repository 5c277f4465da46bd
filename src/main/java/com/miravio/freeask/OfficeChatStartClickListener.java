/*
 * Opens ChatStartActivity from the office chat list. It passes the office id and the department
 * count, and when that count is above zero also the disease id and name lists under alldiseasesno
 * and alldiseases.
 */
package com.miravio.freeask;

import android.content.Intent;
import android.util.Log;
import android.view.View;

class OfficeChatStartClickListener implements View.OnClickListener {
    final OfficeChatListActivity activity;
    
	OfficeChatStartClickListener(OfficeChatListActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		 Intent intent = new Intent(activity, ChatStartActivity.class);
		intent.putExtra("officeId", activity.officeId);
		intent.putExtra("departmentsLength", activity.departmentsLength);
		Log.d("OfficeChatListActivity", "疾病个数："+activity.departmentsLength);
		if (activity.departmentsLength > 0) {
			intent.putIntegerArrayListExtra("alldiseasesno", activity.diseaseIds);
			intent.putStringArrayListExtra("alldiseases", activity.diseaseNames);
		}
		activity.startActivity(intent);
	}
}
