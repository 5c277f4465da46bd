/*
 * Opens the disease picker for the selected office and expects its result under
 * REQUEST_CHOOSE_DISEASE.
 */
package com.miravio.freeask;

import android.content.Intent;
import android.view.View;

class QuickChatSelectDiseaseClickListener implements View.OnClickListener {
    final QuickChatStartActivity activity;
    
	QuickChatSelectDiseaseClickListener(QuickChatStartActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		// An office id of "0" means no office has been chosen yet, so the user is asked to choose
		// an office first.
		if (activity.selectedOfficeId.equals("0")) {
			activity.showAlert("请先选择科室再选择疾病");
		} else {
			Intent intent = new Intent(activity, SelectOfficeAndDiseaseActivity.class);
			intent.putExtra("gettype", SelectOfficeAndDiseaseActivity.TYPE_DISEASE);
			intent.putExtra("office_id", activity.selectedOfficeId);
			activity.startActivityForResult(intent, QuickChatStartActivity.REQUEST_CHOOSE_DISEASE);
		}
	}
}
