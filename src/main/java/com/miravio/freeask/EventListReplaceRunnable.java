/*
 * Replaces the activity's event list with a freshly loaded one, takes lastTime from its last row
 * when it has one, and redraws the list.
 */
package com.miravio.freeask;

import java.util.ArrayList;

class EventListReplaceRunnable implements Runnable {
    private final ArrayList<MyEventActivity.EventItem> items;
    final MyEventActivity.EventLoadTask task;

    EventListReplaceRunnable(MyEventActivity.EventLoadTask loadTask, ArrayList<MyEventActivity.EventItem> items) {
        task = loadTask;
        this.items = items;
    }

    public void run() {
        task.activity.items = items;
        // An empty result keeps the previous lastTime.
        if (task.activity.items.size() > 0)
            task.activity.lastTime = task.activity.items.get(task.activity.items.size() - 1).getTime();
        task.activity.adapter.notifyDataSetChanged();
    }
}
