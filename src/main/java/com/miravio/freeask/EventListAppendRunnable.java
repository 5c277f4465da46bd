/*
 * Adds a loaded page of events to the end of the activity's list, moves lastTime to the time of
 * the new last row, and redraws the list.
 */
package com.miravio.freeask;

import java.util.ArrayList;
import java.util.Iterator;

class EventListAppendRunnable implements Runnable {
    private final ArrayList<MyEventActivity.EventItem> items;
    final MyEventActivity.EventLoadTask task;
    EventListAppendRunnable(MyEventActivity.EventLoadTask loadTask, ArrayList<MyEventActivity.EventItem> items) {
        task = loadTask;
        this.items = items;
    }

    public void run() {
        Iterator<MyEventActivity.EventItem> iterator = items.iterator();
        do {
            if (!iterator.hasNext())
                break;
            MyEventActivity.EventItem item = iterator.next();
            task.activity.items.add(item);
        } while (true);
        // lastTime is read from the last row of the whole list. If there are no rows at all, it is
        // left as it was.
        if (task.activity.items.size() > 0)
            task.activity.lastTime = task.activity.items.get(task.activity.items.size() - 1).getTime();
        task.activity.adapter.notifyDataSetChanged();
    }
}
