/*
 * Connects the drag list's gestures to chat loading: pull-to-refresh starts a mode 1 load and
 * load-more starts a mode 2 load, both passing false.
 */
package com.miravio.freeask;

import com.miravio.freeask.widget.DragListView;

class OfficeChatRefreshLoadListener implements DragListView.OnRefreshLoadingMoreListener {
    final OfficeChatListActivity activity;
    
	OfficeChatRefreshLoadListener(OfficeChatListActivity activity) {
		this.activity = activity;
	}
	
	public void onRefresh() {
		activity.new LoadChatsTask(activity.context, 1, false).execute();
	}
	
	public void onLoadMore() {
		activity.new LoadChatsTask(activity.context, 2, false).execute();
	}
}
