/*
 * Sets the load-more footer on the article screen back to its idle prompt and makes it clickable
 * again.
 */
package com.miravio.freeask;

class NewsContentLoadMoreResetRunnable implements Runnable {
    final NewsContentActivity activity;

    NewsContentLoadMoreResetRunnable(NewsContentActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.loadMoreText.setText("点击加载更多");
        activity.loadMoreText.setClickable(true);
    }
}
