package com.miravio.freeask;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Appends loaded comments to the news page and refreshes the adapter.
 */
class NewsContentAppendRunnable implements Runnable {
    private final ArrayList items;
    final NewsContentActivity activity;

    NewsContentAppendRunnable(NewsContentActivity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
    }

    public void run() {
        Iterator iterator = items.iterator();
        do {
            if (!iterator.hasNext())
                break;
            NewsContentActivity.CommentItem comment = (NewsContentActivity.CommentItem) iterator.next();
            activity.comments.add(comment);
        } while (true);
        if (activity.comments.size() > 0)
            activity.lastTime = activity.comments.get(-1 + activity.comments.size()).getTime();
        activity.adapter.notifyDataSetChanged();
    }
}
