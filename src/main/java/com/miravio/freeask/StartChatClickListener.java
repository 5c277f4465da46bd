/*
 * Opens ChatStartActivity for a new question, passing the office id and, when departmentsLength is
 * positive, the parallel lists of disease ids and names.
 */
package com.miravio.freeask;

import android.content.Intent;
import android.util.Log;
import android.view.View;

class StartChatClickListener implements View.OnClickListener {
	
	final ChatActivity activity;
	
	StartChatClickListener(ChatActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, ChatStartActivity.class);	
		// An officeId of 0 counts as unset and is filled from diseaseKindId, which must be a
		// numeric string or parseInt throws NumberFormatException; for example "12" gives 12.
		if(activity.officeId == 0){
			activity.officeId = Integer.parseInt(activity.diseaseKindId);
		}
		intent.putExtra("officeId", activity.officeId);
		intent.putExtra("departmentsLength", activity.departmentsLength);
		Log.d("ChatActivity", activity.departmentsLength+"");
		if(activity.departmentsLength>0){
			intent.putIntegerArrayListExtra("alldiseasesno", activity.diseaseIds);
			intent.putStringArrayListExtra("alldiseases", activity.diseaseNames);
		}
		activity.startActivity(intent);
	}
}
