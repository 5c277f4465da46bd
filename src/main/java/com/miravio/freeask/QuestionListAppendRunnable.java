package com.miravio.freeask;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Appends a page of questions and refreshes the adapter.
 */
class QuestionListAppendRunnable implements Runnable {
    private final ArrayList items;
    final MyQuestionsActivity.QuestionLoadTask task;

    QuestionListAppendRunnable(MyQuestionsActivity.QuestionLoadTask loadTask, ArrayList items) {
        task = loadTask;
        this.items = items;
    }

    public void run() {
        Iterator iterator = items.iterator();
        do {
            if (!iterator.hasNext())
                break;
            MyQuestionsActivity.QuestionItem item = (MyQuestionsActivity.QuestionItem) iterator.next();
            task.activity.items.add(item);
        } while (true);
        // The cursor follows the new last item, for the next page request.
        if (task.activity.items.size() > 0)
            task.activity.cursor = task.activity.items.get(-1 +
                    task.activity.items.size()).getCursor();
        task.activity.adapter.notifyDataSetChanged();
    }
}
