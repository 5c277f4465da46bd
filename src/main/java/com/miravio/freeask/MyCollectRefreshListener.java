/*
 * Each gesture creates a fresh CollectLoadTask as an inner instance of the activity, using the
 * activity's context field. It passes LOAD_MORE for load-more and LOAD_TOP for refresh, with false
 * as the third argument in both cases.
 */
package com.miravio.freeask;

import com.miravio.freeask.widget.DragListView;

/**
 * Maps pull-to-refresh and load-more gestures to new collect load tasks.
 */
class MyCollectRefreshListener implements DragListView.OnRefreshLoadingMoreListener {
    final MyCollectActivity activity;

    MyCollectRefreshListener(MyCollectActivity activity) {
        this.activity = activity;
    }

    public void onLoadMore() {
        activity.new CollectLoadTask(activity.context, MyCollectActivity.CollectLoadTask.LOAD_MORE, false)
                .execute(new Void[0]);
    }

    public void onRefresh() {
        activity.new CollectLoadTask(activity.context, MyCollectActivity.CollectLoadTask.LOAD_TOP, false)
                .execute(new Void[0]);
    }
}
