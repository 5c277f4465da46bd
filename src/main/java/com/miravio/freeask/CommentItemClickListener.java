package com.miravio.freeask;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the news item behind a tapped comment.
 */
class CommentItemClickListener implements AdapterView.OnItemClickListener {
    final MyCommentActivity activity;

    CommentItemClickListener(MyCommentActivity mycommentactivity) {
        activity = mycommentactivity;
    }

    public void onItemClick(AdapterView adapterview, View view, int position,
                            long id) {
        Intent intent;
        // Positions 0 and 1 are taken by rows above the data, so row 2 maps to items[0].
        int i = position - 2;
        // Taps on those rows, or past the end (such as a footer), do nothing.
        if (i < 0 || i >= activity.items.size())
            return;
        intent = new Intent(activity, NewsContentActivity.class);
        MyCommentActivity.CommentItem commentitem = activity.items.get(i);
        intent.putExtra("id", commentitem.getArtId());
        intent.putExtra("title", commentitem.getTitle());
        intent.putExtra("type", commentitem.getCateId());
        activity.startActivity(intent);
    }
}
