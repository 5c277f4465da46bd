/*
 * Updates the question list after the server confirms the delete and then redraws the list.
 */
package com.miravio.freeask;

class QuestionDeleteUpdateRunnable implements Runnable {
    final QuestionDeleteRunnable deleteTask;

    QuestionDeleteUpdateRunnable(QuestionDeleteRunnable deleteTask) {
        this.deleteTask = deleteTask;
    }

    public void run() {
        // A null or empty selectedId clears every question. Otherwise only the row at
        // selectedPosition is removed.
        if (deleteTask.activity.selectedId == null
                || deleteTask.activity.selectedId.length() == 0)
            deleteTask.activity.items.clear();
        else
            deleteTask.activity.items
                    .remove(deleteTask.activity.selectedPosition);
        deleteTask.activity.adapter.notifyDataSetChanged();
    }
}
