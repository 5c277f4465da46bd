package com.miravio.freeask;

/**
 * Removes deleted collections from the list on the UI thread.
 */
class CollectDeleteUpdateRunnable implements Runnable {
    final DeleteCollectRunnable deleteTask;

    CollectDeleteUpdateRunnable(DeleteCollectRunnable deleteTask) {
        this.deleteTask = deleteTask;
    }

    public void run() {
        // An empty record id clears the whole list; otherwise the row is removed.
        if (deleteTask.activity.selectedId == null
                || deleteTask.activity.selectedId.length() == 0)
            deleteTask.activity.items.clear();
        else
            deleteTask.activity.items.remove(deleteTask.activity.selectedIndex);
        deleteTask.activity.adapter.notifyDataSetChanged();
    }
}
