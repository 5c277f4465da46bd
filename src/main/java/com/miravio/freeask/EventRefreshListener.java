/*
 * Callbacks from the drag list for the event screen. Each callback starts a new EventLoadTask,
 * with mode 2 for load-more and mode 1 for refresh, and passes false in both cases.
 */
package com.miravio.freeask;

import com.miravio.freeask.widget.DragListView;

class EventRefreshListener implements DragListView.OnRefreshLoadingMoreListener {
    final MyEventActivity activity;

    EventRefreshListener(MyEventActivity activity) {
        this.activity = activity;
    }

    public void onLoadMore() {
        activity.new EventLoadTask(activity.context, 2, false)
                .execute();
    }

    public void onRefresh() {
        activity.new EventLoadTask(activity.context, 1, false)
                .execute();
    }
}
