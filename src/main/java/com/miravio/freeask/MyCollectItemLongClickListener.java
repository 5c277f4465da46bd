package com.miravio.freeask;

import android.view.View;
import android.widget.AdapterView;

/**
 * Starts the delete flow for a long-pressed collection.
 */
class MyCollectItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final MyCollectActivity activity;

    MyCollectItemLongClickListener(MyCollectActivity activity) {
        this.activity = activity;
    }

    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        // selectedIndex keeps the row, selectedId the record id sent with the delete.
        activity.selectedIndex = position - 2;
        if (activity.selectedIndex >= 0 && activity.selectedIndex < activity.items.size()) {
            activity.selectedId = activity.items.get(activity.selectedIndex).getId();
            activity.confirmDelete();
        }
        return true;
    }
}
