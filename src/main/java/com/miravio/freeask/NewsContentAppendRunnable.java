/*
 * Adds a loaded page of comments to the end of the article screen's comment list, moves lastTime
 * to the time of the new last comment, and redraws the list.
 */
package com.miravio.freeask;

import java.util.ArrayList;
import java.util.Iterator;

class NewsContentAppendRunnable implements Runnable {
    private final ArrayList<NewsContentActivity.CommentItem> items;
    final NewsContentActivity activity;

    NewsContentAppendRunnable(NewsContentActivity activity, ArrayList<NewsContentActivity.CommentItem> items) {
        this.activity = activity;
        this.items = items;
    }

    public void run() {
        Iterator<NewsContentActivity.CommentItem> iterator = items.iterator();
        do {
            if (!iterator.hasNext())
                break;
            NewsContentActivity.CommentItem comment = iterator.next();
            activity.comments.add(comment);
        } while (true);
        // The time is taken from the last comment of the whole list. With no comments at all,
        // lastTime stays as it was.
        if (activity.comments.size() > 0)
            activity.lastTime = activity.comments.get(activity.comments.size() - 1).getTime();
        activity.adapter.notifyDataSetChanged();
    }
}
