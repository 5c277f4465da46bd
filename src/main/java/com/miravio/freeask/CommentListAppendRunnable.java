/*
 * Adds a freshly loaded page of comments to the end of the activity's list, sets the activity's
 * lastTime to the time of the new last row, and redraws the list.
 */
package com.miravio.freeask;

import java.util.ArrayList;
import java.util.Iterator;

class CommentListAppendRunnable implements Runnable {
    private final ArrayList<MyCommentActivity.CommentItem> items;
    final MyCommentActivity.CommentLoadTask task;

    CommentListAppendRunnable(MyCommentActivity.CommentLoadTask loadTask, ArrayList<MyCommentActivity.CommentItem> items) {
        task = loadTask;
        this.items = items;
    }

    public void run() {
        Iterator<MyCommentActivity.CommentItem> iterator = items.iterator();
        do {
            if (!iterator.hasNext())
                break;
            MyCommentActivity.CommentItem item = iterator.next();
            task.activity.items.add(item);
        } while (true);
        // The time comes from the last row of the whole list. With no rows at all, lastTime keeps
        // its previous value.
        if (task.activity.items.size() > 0)
            task.activity.lastTime = task.activity.items.get(task.activity.items.size() - 1).getTime();
        task.activity.adapter.notifyDataSetChanged();
    }
}
