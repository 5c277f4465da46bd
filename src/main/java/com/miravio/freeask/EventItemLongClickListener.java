/*
 * Long-pressing an event row stores its list index and event id on the activity and then shows the
 * delete confirmation.
 */
package com.miravio.freeask;

import android.view.View;
import android.widget.AdapterView;

class EventItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final MyEventActivity activity;

    EventItemLongClickListener(MyEventActivity activity) {
        this.activity = activity;
    }

    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        // This is written before the range check, so a press on one of the first two rows leaves
        // it negative while selectedId keeps the previous event.
        activity.selectedPosition = position - 2;
        if (activity.selectedPosition >= 0 && activity.selectedPosition < activity.items.size()) {
            activity.selectedId = activity.items.get(activity.selectedPosition)
                    .getEventId();
            activity.showDeleteConfirm();
        }
        // Reported as handled, so no ordinary click (opening the event) follows the long press.
        return true;
    }
}
