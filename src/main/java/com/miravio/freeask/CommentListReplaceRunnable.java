/*
 * Replaces the activity's comment list with a freshly loaded one. When the new list has rows,
 * lastTime becomes the last row's time, and then the list is redrawn.
 */
package com.miravio.freeask;

import java.util.ArrayList;

class CommentListReplaceRunnable implements Runnable {
    private final ArrayList<MyCommentActivity.CommentItem> items;
    final  MyCommentActivity.CommentLoadTask task;

    CommentListReplaceRunnable(MyCommentActivity.CommentLoadTask loadTask, ArrayList<MyCommentActivity.CommentItem> items) {
        task = loadTask;
        this.items = items;
    }
    public void run() {
        task.activity.items = items;
        // An empty result leaves lastTime unchanged.
        if (task.activity.items.size() > 0)
            task.activity.lastTime = task.activity.items.get(task.activity.items.size() - 1).getTime();
        task.activity.adapter.notifyDataSetChanged();
    }
}
