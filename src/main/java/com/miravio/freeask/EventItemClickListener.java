/*
 * Opens a tapped event in NewsContentActivity. It passes the event id, title, type, phone number,
 * start time and end time as intent extras.
 */
package com.miravio.freeask;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class EventItemClickListener implements AdapterView.OnItemClickListener {
    final MyEventActivity activity;

    EventItemClickListener(MyEventActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Positions run two ahead of the items list, so position 3 opens items[1]. The first two
        // rows, and positions past the end, do nothing.
        int index = position - 2;
        if (index >= 0 && index < activity.items.size()) {
            Intent intent = new Intent(activity, NewsContentActivity.class);
            MyEventActivity.EventItem item = activity.items
                    .get(index);
            intent.putExtra("id", item.getEventId());
            intent.putExtra("title", item.getTitle());
            intent.putExtra("type", item.getType());
            intent.putExtra("phonenumber", item.getPhone());
            intent.putExtra("starttime", item.getStartTime());
            intent.putExtra("endtime", item.getEndTime());
            activity.startActivity(intent);
        }
    }
}
