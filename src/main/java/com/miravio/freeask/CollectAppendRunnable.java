/*
 * Adds a freshly loaded page of collected items to the end of the activity's list, moves the
 * activity's lastTime paging value to the time of the new last row, and redraws the list.
 */
package com.miravio.freeask;

import java.util.ArrayList;
import java.util.Iterator;

class CollectAppendRunnable implements Runnable {
    private final ArrayList<MyCollectActivity.CollectItem> items;
    final MyCollectActivity.CollectLoadTask task;

    CollectAppendRunnable(MyCollectActivity.CollectLoadTask loadTask, ArrayList<MyCollectActivity.CollectItem> items) {
        task = loadTask;
        this.items = items;
    }

    public void run() {
        Iterator<MyCollectActivity.CollectItem> iterator = items.iterator();
        do {
            if (!iterator.hasNext())
                break;
            MyCollectActivity.CollectItem item = iterator.next();
            task.activity.items.add(item);
        } while (true);
        // lastTime comes from the last row of the whole list, not of the new page alone. When both
        // lists are empty, lastTime keeps its old value.
        if (task.activity.items.size() > 0)
            task.activity.lastTime = task.activity.items.get(task.activity.items.size() - 1).getTime();
        task.activity.adapter.notifyDataSetChanged();
    }
}
