/*
 * Replaces the office chat list with a newly loaded one, unlike the append runnable, then records
 * the last item's answer time and refreshes the adapter.
 */
package com.miravio.freeask;

import java.util.ArrayList;

class OfficeChatReplaceListRunnable implements Runnable {
    final OfficeChatListActivity.LoadChatsTask task;
	private final ArrayList<OfficeChatListActivity.ConsultRecord> list;

	OfficeChatReplaceListRunnable(OfficeChatListActivity.LoadChatsTask task, ArrayList<OfficeChatListActivity.ConsultRecord> chatList) {
		this.task = task;
		list = chatList;
	}

	public void run() {
		task.activity.chatItems = list;
		// An empty new list leaves lastTime at its old value.
		if (task.activity.chatItems.size() > 0)
			task.activity.lastTime = task.activity.chatItems.get(task.activity.chatItems.size() - 1).getAnsTime();
		task.activity.chatAdapter.notifyDataSetChanged();
	}

}
