package com.miravio.freeask;

import java.util.ArrayList;

class NewsCommentListUpdateRunnable implements Runnable {
    final NewsContentActivity.LoadCommentsTask adapter;
    
	private final ArrayList list;

	NewsCommentListUpdateRunnable(NewsContentActivity.LoadCommentsTask adapter, ArrayList newsList) {
		this.adapter = adapter;
		list = newsList;
	}

	public void run() {
		adapter.activity.comments = list;
		if (adapter.activity.comments.size() > 0)
			adapter.activity.lastTime = adapter.activity.comments.get(adapter.activity.comments.size() - 1).getTime();
		adapter.activity.adapter.notifyDataSetChanged();
	}
}
