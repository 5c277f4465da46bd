package com.miravio.freeask;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Appends loaded comments to the news page and refreshes the adapter.
 */
class NewsContentAppendRunnable implements Runnable {
    private final ArrayList items;
    final NewsContentActivity activity;

    NewsContentAppendRunnable(NewsContentActivity newscontentactivity, ArrayList arraylist) {
        activity = newscontentactivity;
        items = arraylist;
    }

    public void run() {
        Iterator iterator = items.iterator();
        do {
            if (!iterator.hasNext())
                break;
            NewsContentActivity.CommentItem commentitem = (NewsContentActivity.CommentItem) iterator.next();
            activity.comments.add(commentitem);
        } while (true);
        if (activity.comments.size() > 0)
            activity.lastTime = activity.comments.get(-1 + activity.comments.size()).getTime();
        activity.adapter.notifyDataSetChanged();
    }
}
