/*
 * Adds a loaded page of questions to the end of the activity's list, advances the activity's
 * paging cursor to the cursor of the new last row, and redraws the list.
 */
package com.miravio.freeask;

import java.util.ArrayList;
import java.util.Iterator;

class QuestionListAppendRunnable implements Runnable {
    private final ArrayList<MyQuestionsActivity.QuestionItem> items;
    final MyQuestionsActivity.QuestionLoadTask task;

    QuestionListAppendRunnable(MyQuestionsActivity.QuestionLoadTask loadTask, ArrayList<MyQuestionsActivity.QuestionItem> items) {
        task = loadTask;
        this.items = items;
    }

    public void run() {
        Iterator<MyQuestionsActivity.QuestionItem> iterator = items.iterator();
        do {
            if (!iterator.hasNext())
                break;
            MyQuestionsActivity.QuestionItem item = iterator.next();
            task.activity.items.add(item);
        } while (true);
        // The cursor is read from the last row of the whole list. With no rows at all, it keeps
        // its old value.
        if (task.activity.items.size() > 0)
            task.activity.cursor = task.activity.items.get(task.activity.items.size() - 1).getCursor();
        task.activity.adapter.notifyDataSetChanged();
    }
}
