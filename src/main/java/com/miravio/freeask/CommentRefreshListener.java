package com.miravio.freeask;

import com.miravio.freeask.widget.DragListView;

/**
 * Maps pull-to-refresh and load-more gestures to new comment load tasks.
 */
class CommentRefreshListener implements DragListView.OnRefreshLoadingMoreListener {
    final MyCommentActivity activity;

    CommentRefreshListener(MyCommentActivity activity) {
        this.activity = activity;
    }

    /**
     * LOAD_MORE asks the load task for the next page after the current cursor.
     */
    public void onLoadMore() {
        activity.new CommentLoadTask(activity.context, MyCommentActivity.CommentLoadTask.LOAD_MORE, false)
                .execute(new Void[0]);
    }

    /**
     * LOAD_TOP reloads from the start.
     */
    public void onRefresh() {
        activity.new CommentLoadTask(activity.context, MyCommentActivity.CommentLoadTask.LOAD_TOP, false)
                .execute(new Void[0]);
    }
}
