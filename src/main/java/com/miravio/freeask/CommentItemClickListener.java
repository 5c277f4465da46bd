/*
 * Opens the article behind a tapped comment row in NewsContentActivity and passes the article id,
 * the title and the category id as extras.
 */
package com.miravio.freeask;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class CommentItemClickListener implements AdapterView.OnItemClickListener {
    final MyCommentActivity activity;

    CommentItemClickListener(MyCommentActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent;
        // Adapter positions run two ahead of the items list, so position 2 is items[0] and
        // position 5 is items[3]. Taps on the first two rows, or past the end, do nothing.
        int index = position - 2;
        if (index < 0 || index >= activity.items.size())
            return;
        intent = new Intent(activity, NewsContentActivity.class);
        MyCommentActivity.CommentItem item = activity.items.get(index);
        intent.putExtra("id", item.getArtId());
        intent.putExtra("title", item.getTitle());
        intent.putExtra("type", item.getCateId());
        activity.startActivity(intent);
    }
}
