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
        for (OfficeChatListActivity.ConsultRecord chat : (ArrayList<OfficeChatListActivity.ConsultRecord>)list) {
        	adapter.activity.chatItems.add(chat);
        }
        if (adapter.activity.chatItems.size() > 0)
            adapter.activity.lastTime = adapter.activity.chatItems.get(adapter.activity.chatItems.size() - 1).getAnsTime();
        adapter.activity.chatAdapter.notifyDataSetChanged();
    }
}
