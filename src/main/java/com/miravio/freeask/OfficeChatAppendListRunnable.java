/*
 * Appends a loaded page of consult records to the office chat list, records the last item's answer
 * time, and refreshes the adapter.
 */
package com.miravio.freeask;

import java.util.ArrayList;

class OfficeChatAppendListRunnable implements Runnable {
    final OfficeChatListActivity.LoadChatsTask task;
    private final ArrayList<OfficeChatListActivity.ConsultRecord> list;

    OfficeChatAppendListRunnable(OfficeChatListActivity.LoadChatsTask task, ArrayList<OfficeChatListActivity.ConsultRecord> chatList) {
    	this.task = task;
        list = chatList;
    }

    public void run(){
        for (OfficeChatListActivity.ConsultRecord chat : list) {
        	task.activity.chatItems.add(chat);
        }
        // lastTime follows the last item's answer time; an empty list leaves it unchanged.
        if (task.activity.chatItems.size() > 0)
            task.activity.lastTime = task.activity.chatItems.get(task.activity.chatItems.size() - 1).getAnsTime();
        task.activity.chatAdapter.notifyDataSetChanged();
    }
}
