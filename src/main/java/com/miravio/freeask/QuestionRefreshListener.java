/*
 * Callbacks from the drag list for the question screen. Each callback starts a new
 * QuestionLoadTask, with mode 2 for load-more and mode 1 for refresh, and passes false in both
 * cases.
 */
package com.miravio.freeask;

import com.miravio.freeask.widget.DragListView;

class QuestionRefreshListener implements DragListView.OnRefreshLoadingMoreListener {
    final MyQuestionsActivity activity;

    QuestionRefreshListener(MyQuestionsActivity activity) {
        this.activity = activity;
    }

    public void onLoadMore() {
        activity.new QuestionLoadTask(activity.context, 2, false)
                .execute();
    }

    public void onRefresh() {
        activity.new QuestionLoadTask(activity.context, 1, false)
                .execute();
    }
}
