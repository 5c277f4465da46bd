/*
 * Replaces the activity's comment list with the list this runnable was built with, then refreshes
 * the adapter.
 */
package com.miravio.freeask;

import java.util.ArrayList;

class NewsCommentListUpdateRunnable implements Runnable {
    final NewsContentActivity.LoadCommentsTask task;
    
	private final ArrayList<NewsContentActivity.CommentItem> comments;

	NewsCommentListUpdateRunnable(NewsContentActivity.LoadCommentsTask task, ArrayList<NewsContentActivity.CommentItem> comments) {
		this.task = task;
		this.comments = comments;
	}

	public void run() {
		task.activity.comments = comments;
		// lastTime takes the time of the last comment; an empty list leaves it at its previous
		// value.
		if (task.activity.comments.size() > 0)
			task.activity.lastTime = task.activity.comments.get(task.activity.comments.size() - 1).getTime();
		task.activity.adapter.notifyDataSetChanged();
	}
}
