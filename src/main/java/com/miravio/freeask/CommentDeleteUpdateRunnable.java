/*
 * Runs after a confirmed delete: it drops the comment from the list, or clears every comment, and
 * then redraws the list.
 */
package com.miravio.freeask;

class CommentDeleteUpdateRunnable implements Runnable {
    final CommentDeleteRunnable deleteTask;

    CommentDeleteUpdateRunnable(CommentDeleteRunnable deleteTask) {
        this.deleteTask = deleteTask;
    }

    public void run() {
        // A null or empty selectedId clears the whole list. Otherwise only the row at
        // selectedPosition is removed.
        if (deleteTask.activity.selectedId == null
                || deleteTask.activity.selectedId.length() == 0)
            deleteTask.activity.items.clear();
        else
            deleteTask.activity.items.remove(deleteTask.activity.selectedPosition);
        deleteTask.activity.adapter.notifyDataSetChanged();
    }
}
