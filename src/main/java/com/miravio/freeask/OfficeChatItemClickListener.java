/*
 * Opens ChatActivity for a tapped consult record in the office list. It passes the record and
 * doctor ids, the office id and the department data.
 */
package com.miravio.freeask;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class OfficeChatItemClickListener implements AdapterView.OnItemClickListener {
    final OfficeChatListActivity activity;
    
	OfficeChatItemClickListener(OfficeChatListActivity activity) {
		this.activity = activity;
	}
	
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Adapter positions run two rows ahead of the data, so position 2 maps to chatItems index
		// 0. Taps on positions 0 and 1, or past the end of the list, do nothing.
		position -= 2;
		if (position >= 0 && position < activity.chatItems.size()) {
			Intent intent = new Intent(activity, ChatActivity.class);
			OfficeChatListActivity.ConsultRecord chat = activity.chatItems.get(position);
			intent.putExtra("answer_id", chat.getId());
			// The doctor id is sent as a string, while answer_id keeps the record's own type.
			intent.putExtra("doctor_id", Integer.toString(chat.getDoctorId()));
			intent.putExtra("isMyChat", false);
			 intent.putExtra("officeId", activity.officeId);
			 intent.putExtra("departmentsLength", activity.departmentsLength);
			 Log.d("OfficeChatListActivity", activity.departmentsLength+"");
				// departmentsLength is always sent. The id and name lists are attached only when
				// there is at least one department.
				if (activity.departmentsLength > 0) {
					intent.putIntegerArrayListExtra("alldiseasesno", activity.diseaseIds);
					intent.putStringArrayListExtra("alldiseases", activity.diseaseNames);
				}
			activity.startActivity(intent);
		}
	}
}
