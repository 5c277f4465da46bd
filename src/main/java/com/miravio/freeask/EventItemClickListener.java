package com.miravio.freeask;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the content page for a tapped event, skipping rows that are not data.
 */
class EventItemClickListener implements AdapterView.OnItemClickListener {
    final MyEventActivity activity;

    EventItemClickListener(MyEventActivity myeventactivity) {
        activity = myeventactivity;
    }

    public void onItemClick(AdapterView adapterview, View view, int position,
                            long id) {
        // The first two list rows are not data, so position 2 maps to items[0].
        int i = position - 2;
        if (i >= 0 && i < activity.items.size()) {
            Intent intent = new Intent(activity, NewsContentActivity.class);
            MyEventActivity.EventItem eventitem = activity.items
                    .get(i);
            intent.putExtra("id", eventitem.getEventId());
            intent.putExtra("title", eventitem.getTitle());
            intent.putExtra("type", eventitem.getType());
            // Phone number and time range are passed as well, so the event page can show them
            // without reloading.
            intent.putExtra("phonenumber", eventitem.getPhone());
            intent.putExtra("starttime", eventitem.getStartTime());
            intent.putExtra("endtime", eventitem.getEndTime());
            activity.startActivity(intent);
        }
    }
}
