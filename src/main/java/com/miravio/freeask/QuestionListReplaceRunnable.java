/*
 * Replaces the activity's question list with a freshly loaded one, takes the paging cursor from
 * its last row, and redraws the list.
 */
package com.miravio.freeask;

import java.util.ArrayList;

class QuestionListReplaceRunnable implements Runnable {
    private final ArrayList<MyQuestionsActivity.QuestionItem> items;
    final MyQuestionsActivity.QuestionLoadTask task;

    QuestionListReplaceRunnable(MyQuestionsActivity.QuestionLoadTask loadTask, ArrayList<MyQuestionsActivity.QuestionItem> items) {
        task = loadTask;
        this.items = items;
    }

    public void run() {
        task.activity.items = items;
        // When the result is empty, the cursor keeps its previous value.
        if (task.activity.items.size() > 0)
            task.activity.cursor = task.activity.items.get(task.activity.items.size() - 1).getCursor();
        task.activity.adapter.notifyDataSetChanged();
    }
}
