/*
 * Opens ChatStartActivity for the doctor shown on the detail page. It passes the disease, office,
 * doctor and hospital ids, a chat type, and the department lists.
 */
package com.miravio.freeask;

import android.content.Intent;
import android.view.View;

class ProDetailChatStartClickListener implements View.OnClickListener {
    final ProDetailActivity activity;
    
	ProDetailChatStartClickListener(ProDetailActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		Intent intent = new Intent(activity, ChatStartActivity.class);
		intent.putExtra("deseaseId", activity.diseaseId);
		intent.putExtra("officeId", activity.officeId);
		// chatType is set to doctor just before the null check, so the type extra is added on
		// every click.
		activity.chatType = "doctor";
		if (activity.chatType != null)
			intent.putExtra("type", activity.chatType);
		// Both ids are sent as strings through String.valueOf.
		intent.putExtra("doctor_id", String.valueOf(activity.doctorId));
		intent.putExtra("hospital_id", String.valueOf(activity.hospital.getId()));
		intent.putExtra("departmentsLength", activity.departmentsLength);
		// The alldiseasesno and alldiseases keys match the office screens but carry departmentIds
		// and departmentNames here.
		if (activity.departmentsLength > 0) {
			intent.putIntegerArrayListExtra("alldiseasesno",
					activity.departmentIds);
			intent.putStringArrayListExtra("alldiseases",
					activity.departmentNames);
		}
		activity.startActivity(intent);
	}
}
