/*
 * Puts the freshly loaded list in place, records its last item's time as lastTime for the next
 * page, then refreshes the adapter; an empty list leaves lastTime unchanged.
 */
package com.miravio.freeask;

import java.util.ArrayList;

/**
 * Replaces the collect list after a refresh.
 */
class CollectListReplaceRunnable implements Runnable {
    private final ArrayList<MyCollectActivity.CollectItem> items;
    final MyCollectActivity.CollectLoadTask task;

    CollectListReplaceRunnable(MyCollectActivity.CollectLoadTask loadTask, ArrayList<MyCollectActivity.CollectItem> items) {
        task = loadTask;
        this.items = items;
    }

    public void run() {
        task.activity.items = items;
        if (task.activity.items.size() > 0)
            task.activity.lastTime = task.activity.items.get(task.activity.items.size() - 1).getTime();
        task.activity.adapter.notifyDataSetChanged();
    }
}
