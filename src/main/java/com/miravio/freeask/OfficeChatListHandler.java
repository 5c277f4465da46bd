/*
 * Handles the result of the office chat screen's department fetch. With what 1 the response is
 * parsed into departments. When the parse succeeds and finds departments, the secondary row is
 * shown and the name and id lists are built. With what 2, meaning an empty reply, or when parsing
 * fails, a centered error toast appears and the list and progress bar are hidden.
 */
package com.miravio.freeask;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

class OfficeChatListHandler extends Handler {
    final OfficeChatListActivity activity;
    OfficeChatListHandler(OfficeChatListActivity activity) {
    	this.activity = activity;
    }
    
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case 1:
			// Reads activity.response rather than msg.obj; OfficeChatLoadRunnable sets both to the
			// same string.
			activity.diseases = activity.parseDepartments(activity.response);
			if (activity.diseases != null) {
				activity.departmentsLength = activity.diseases.size();
				// An empty department list still counts as success: loadFailed is cleared, but no
				// secondary row or lists are set up.
				if (activity.departmentsLength != 0) {
					activity.showSecondaryDiseases();
					activity. diseaseNames = activity.getDiseaseNames(activity.departmentsLength);
					activity. diseaseIds = activity.getDiseaseIds(activity.departmentsLength);
				}
				activity.loadFailed = false;
			} else {
				activity.loadFailed = true;
				Toast toast = Toast.makeText(activity.context,
						"获取数据失败, 请稍候再试.", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				activity.listView.setVisibility(View.GONE);
				activity.progressBar.setVisibility(View.GONE);
			}
			break;

		case 2:
			Toast toast = Toast.makeText(activity.context, "获取数据失败, 请稍候再试.",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			activity.listView.setVisibility(View.GONE);
			activity.progressBar.setVisibility(View.GONE);
			break;
		}
	}
    
}
