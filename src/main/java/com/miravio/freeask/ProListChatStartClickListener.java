/*
 * Opens ChatStartActivity from the doctor list. It passes the office id and the department count,
 * and when the count is above zero also the disease id and name lists.
 */
package com.miravio.freeask;

import android.content.Intent;
import android.view.View;

class ProListChatStartClickListener implements View.OnClickListener {
    final ProListActivity activity;
    
	ProListChatStartClickListener(ProListActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		Intent intent = new Intent(activity, ChatStartActivity.class);
		intent.putExtra("officeId", activity.officeId);
		intent.putExtra("departmentsLength", activity.departmentsLength);
		if (activity.departmentsLength > 0) {
			intent.putIntegerArrayListExtra("alldiseasesno", activity.diseaseIds);
			intent.putStringArrayListExtra("alldiseases", activity.diseaseNames);
		}
		activity.startActivity(intent);
	}
}
