/*
 * Click handler shared by the department tabs. It finds the clicked tab by matching view ids,
 * marks it as selected, and reloads the chat list for that department.
 */
package com.miravio.freeask;

import android.graphics.Color;
import android.view.View;

class DepartmentTabClickListener implements View.OnClickListener {
    final OfficeChatListActivity activity;
    
	DepartmentTabClickListener(OfficeChatListActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		// Tabs and activity.diseases are paired by index, so both lists must be in the same order.
		// The clicked tab turns black and the rest turn gray.
		for (int i = 0; i < activity.diseaseNameViews.size(); i++) {
			if (v.getId() == activity.diseaseNameViews.get(i).getId()) {
				activity.diseaseNameViews.get(i).setTextColor(Color.BLACK);
				activity.diseaseId = activity.diseases.get(i).getId();
				activity.departmentName = activity.diseases.get(i).getName();
				if (activity.departmentName != null && activity.departmentName.length() != 0) {
					activity.secondaryDiseaseLayout.setVisibility(View.VISIBLE);

				} else {
					activity.secondaryDiseaseLayout.setVisibility(View.GONE);
				}
				// The list is emptied and redrawn before the reload, so the old department's chats
				// disappear at once. The mode 1 load, the same one used for pull-to-refresh, then
				// refills it.
				activity.chatItems.removeAll(activity.chatItems);
				activity.chatAdapter.notifyDataSetChanged();
				
				activity.new LoadChatsTask(activity.context, 1, false).execute();
			} else {
				activity.diseaseNameViews.get(i).setTextColor(
						activity.getResources().getColor(R.color.text_color_gray_disease));
			}
		}
	}
}
