package com.miravio.freeask;

import java.util.ArrayList;

class OfficeChatAppendListRunnable implements Runnable {
    final OfficeChatListActivity.LoadChatsTask adapter;
    private final ArrayList list;

    OfficeChatAppendListRunnable(OfficeChatListActivity.LoadChatsTask adapter, ArrayList chatList) {
    	this.adapter = adapter;
        list = chatList;
    }

    public void run(){
        for (OfficeChatListActivity.ChatItem chat : (ArrayList<OfficeChatListActivity.ChatItem>)list) {
        	adapter.activity.chatList.add(chat);
        }
        if (adapter.activity.chatList.size() > 0)
            adapter.activity.lastTime = adapter.activity.chatList.get(adapter.activity.chatList.size() - 1).getLastTime();
        adapter.activity.adapter.notifyDataSetChanged();
    }
}
