/*
 * Maps DragListView gestures to news loads: pull-to-refresh starts a type 1 load and load-more a
 * type 2 load, both with isRefresh false, so a successful refresh shows its toast.
 */
package com.miravio.freeask;

import com.miravio.freeask.widget.DragListView;

class NewsRefreshListener implements DragListView.OnRefreshLoadingMoreListener {

    final HealthEventsFragment owner;

    NewsRefreshListener(HealthEventsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        owner.new NewsLoadTask(owner.context, 1, false).execute();
    }

    @Override
    public void onLoadMore() {
        owner.new NewsLoadTask(owner.context, 2, false).execute();
    }
}
