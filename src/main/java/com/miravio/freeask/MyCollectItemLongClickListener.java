package com.miravio.freeask;

import android.view.View;
import android.widget.AdapterView;

/**
 * Starts the delete flow for a long-pressed collection.
 */
class MyCollectItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final MyCollectActivity activity;

    MyCollectItemLongClickListener(MyCollectActivity mycollectactivity) {
        activity = mycollectactivity;
    }

    public boolean onItemLongClick(AdapterView adapterview, View view,
                                   int i, long l) {
        // selectedIndex keeps the row, selectedId the record id sent with the delete.
        activity.selectedIndex = i - 2;
        if (activity.selectedIndex >= 0 && activity.selectedIndex < activity.items.size()) {
            activity.selectedId = activity.items.get(activity.selectedIndex).getId();
            activity.confirmDelete();
        }
        return true;
    }
}
