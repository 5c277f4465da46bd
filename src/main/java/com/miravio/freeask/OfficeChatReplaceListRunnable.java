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
		adapter.activity.chatList = list;
		if (adapter.activity.chatList.size() > 0)
			adapter.activity.lastTime = adapter.activity.chatList.get(adapter.activity.chatList.size() - 1).getLastTime();
		adapter.activity.adapter.notifyDataSetChanged();
	}

}
