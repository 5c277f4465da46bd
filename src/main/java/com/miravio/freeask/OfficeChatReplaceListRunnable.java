package com.miravio.freeask;

import java.util.ArrayList;

class OfficeChatReplaceListRunnable implements Runnable {
    final OfficeChatListActivity.LoadChatsTask adapter;
	private final ArrayList list;

	OfficeChatReplaceListRunnable(OfficeChatListActivity.LoadChatsTask adapter, ArrayList chatList) {
		this.adapter = adapter;
		list = chatList;
	}

	public void run() {
		adapter.activity.chatItems = list;
		if (adapter.activity.chatItems.size() > 0)
			adapter.activity.lastTime = adapter.activity.chatItems.get(adapter.activity.chatItems.size() - 1).getAnsTime();
		adapter.activity.chatAdapter.notifyDataSetChanged();
	}

}
