/*
 * Updates the event list after a successful server delete and then redraws the list.
 */
package com.miravio.freeask;

class EventDeleteUpdateRunnable implements Runnable {
    final EventDeleteRunnable deleteTask;

    EventDeleteUpdateRunnable(EventDeleteRunnable deleteTask) {
        this.deleteTask = deleteTask;
    }

    public void run() {
        // A null or empty selectedId empties the whole list. Otherwise only the row at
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
