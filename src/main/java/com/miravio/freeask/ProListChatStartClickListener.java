package com.miravio.freeask;

import android.content.Intent;
import android.view.View;

class ProListChatStartClickListener implements View.OnClickListener {
    final ProListActivity activity;
    
	ProListChatStartClickListener(ProListActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		Intent i = new Intent(activity, ChatStartActivity.class);
		i.putExtra("officeId", activity.officeId);
		i.putExtra("departmentsLength", activity.departmentsLength);
		if (activity.departmentsLength > 0) {
			i.putIntegerArrayListExtra("alldiseasesno", activity.diseaseIds);
			i.putStringArrayListExtra("alldiseases", activity.diseaseNames);
		}
		activity.startActivity(i);
	}
}
