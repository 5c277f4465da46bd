package com.miravio.freeask;

import android.graphics.Color;
import android.view.View;

class DepartmentTabClickListener implements View.OnClickListener {
    final OfficeChatListActivity activity;
    
	DepartmentTabClickListener(OfficeChatListActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		for (int i = 0; i < activity.tabViews.size(); i++) {
			if (v.getId() == activity.tabViews.get(i).getId()) {
				activity.tabViews.get(i).setTextColor(Color.BLACK);
				activity.departmentId = activity.departments.get(i).getId();
				activity.departmentName = activity.departments.get(i).getName();
				if (activity.departmentName != null && activity.departmentName.length() != 0) {
					activity.departmentNameLayout.setVisibility(View.VISIBLE);

				} else {
					activity.departmentNameLayout.setVisibility(View.GONE);
				}
				activity.chatList.removeAll(activity.chatList);
				activity.adapter.notifyDataSetChanged();
				
				activity.new LoadChatsTask(activity.context, 1, false).execute();
			} else {
				activity.tabViews.get(i).setTextColor(
						activity.getResources().getColor(R.color.text_color_gray_disease));
			}
		}
	}
}
